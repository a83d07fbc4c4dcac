// Stand-in for the media library's SEI payload consumer.
package service;

import common.ParsableBytes;

public interface ServiceHost {
    void consume(long timeUs, ParsableBytes bytes);
}
