// Stand-in for the media library's track format.
package format;

public class TrackFormat {
}
