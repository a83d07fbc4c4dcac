// Stand-in for the media library's audio track release event.
package audio;

public class ReleaseEvent {
}
