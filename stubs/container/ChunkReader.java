// Stand-in for the media library's fallback container extractor.
package container;

import parse.StreamReader;

public class ChunkReader implements StreamReader {
}
