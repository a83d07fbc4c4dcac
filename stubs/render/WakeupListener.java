// Stand-in for the media library's renderer wakeup listener.
package render;

public interface WakeupListener {
    void onWakeup();
}
