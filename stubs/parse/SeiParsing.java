// Stand-in for the media library's SEI helpers: hand the caption bytes to every output.
package parse;

import common.ParsableBytes;
import common.ValueConsumer;

public final class SeiParsing {
    public static void consume(long timeUs, ParsableBytes bytes, ValueConsumer[] outputs) {
        consumeCaptionData(timeUs, bytes, outputs);
    }

    public static void consumeCaptionData(long timeUs, ParsableBytes bytes, ValueConsumer[] outputs) {
        for (ValueConsumer output : outputs) {
            output.accept(bytes);
        }
    }
}
