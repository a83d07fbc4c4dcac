// Stand-in for the media library's audio track session: its sink and output config.
package audio;

public class OutputSession {
    public AudioOutput sink;
    public TrackConfig outputConfig;
}
