// Stand-in for one of the media library's elementary stream readers.
package extractor;

import parse.StreamReader;

public class FrameHeaderReader implements StreamReader {
}
