// Stand-in for the media library's playback error type.
package media;

public class PlaybackFault {
}
