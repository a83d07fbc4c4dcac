// Stand-in for the media library's stream reader built with flags.
package extractor;

import parse.StreamReader;

public class FlaggedReader implements StreamReader {
    public final int flags;

    public FlaggedReader(int flags) {
        this.flags = flags;
    }
}
