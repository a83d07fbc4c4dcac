// Stand-in for the media library's playback state update.
package playback;

public class StateUpdate {
}
