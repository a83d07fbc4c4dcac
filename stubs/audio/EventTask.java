// Stand-in for the media library's posted audio event: delivers the release event or the buffer figures to the dispatcher's listener.
package audio;

public class EventTask implements Runnable {
    public final EventDispatcher dispatcher;
    public final Object event;

    public EventTask(EventDispatcher dispatcher, ReleaseEvent event, int kind) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    public EventTask(EventDispatcher dispatcher, int bufferSize, long durationMs, long elapsedMs) {
        this.dispatcher = dispatcher;
        this.event = new long[]{bufferSize, durationMs, elapsedMs};
    }

    @Override
    public void run() {
        if (dispatcher.listener != null) {
            dispatcher.listener.accept(event);
        }
    }
}
