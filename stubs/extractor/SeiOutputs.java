// Stand-in for the media library's SEI reader: the outputs its caption data goes to.
package extractor;

import common.ValueConsumer;

public class SeiOutputs {
    public ValueConsumer[] outputs;
}
