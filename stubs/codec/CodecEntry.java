// Stand-in for the media library's codec info.
package codec;

import format.TrackFormat;

public interface CodecEntry {
    boolean supports(TrackFormat format) throws CodecQueryException;
}
