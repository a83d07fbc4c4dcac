// Stand-in for the media library's listener event: one action run on each listener.
package common;

public interface ListenerEvent {
    void invoke(Object listener);
}
