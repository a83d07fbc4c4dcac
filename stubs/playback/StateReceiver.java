// Stand-in for the media library's receiver of playback state updates.
package playback;

public interface StateReceiver {
    void receive(StateUpdate update);
}
