// Stand-in for the media library's frame observer: its lock and callback.
package tracking;

public class FrameObserver {
    public final Object lock = new Object();
    public Object callback;
}
