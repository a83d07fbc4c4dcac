// Stand-in for the media library's transport packet reader.
package extractor;

import common.ClockAdjuster;
import parse.StreamReader;
import subtitle.ParserFactory;

/**
 * The stub only keeps its constructor arguments, while the library's reader parses transport
 * packets.
 */
public class PacketStreamReader implements StreamReader {
    public final int mode;
    public final int flags;
    public final ParserFactory parserFactory;
    public final ClockAdjuster adjuster;
    public final PayloadReaderFactory payloadFactory;

    public PacketStreamReader(int mode, int flags, ParserFactory parserFactory, ClockAdjuster adjuster, PayloadReaderFactory payloadFactory) {
        this.mode = mode;
        this.flags = flags;
        this.parserFactory = parserFactory;
        this.adjuster = adjuster;
        this.payloadFactory = payloadFactory;
    }
}
