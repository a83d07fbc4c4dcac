// Stand-in for the media library's parsable byte array.
package common;

public class ParsableBytes {
}
