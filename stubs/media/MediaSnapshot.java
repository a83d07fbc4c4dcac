// Stand-in for the media library's format snapshot kept in SessionState.
package media;

public class MediaSnapshot {
}
