// Stand-in for the media library's payload reader factory.
package extractor;

import collect.ArraySeq;

public class PayloadReaderFactory {
    public final int flags;
    public final ArraySeq formats;
    public final int extra;

    public PayloadReaderFactory(int flags, ArraySeq formats, int extra) {
        this.flags = flags;
        this.formats = formats;
        this.extra = extra;
    }
}
