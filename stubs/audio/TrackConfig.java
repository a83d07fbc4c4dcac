// Stand-in for the media library's audio track config.
package audio;

public class TrackConfig {
    public int encoding;
    public int bufferSize;
}
