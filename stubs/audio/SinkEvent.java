// Stand-in for the media library's audio sink event.
package audio;

public class SinkEvent {
    public AudioOutput sink;
}
