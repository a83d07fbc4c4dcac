// Stand-in for the media library's playback host.
package playback;

public class PlaybackHost {
}
