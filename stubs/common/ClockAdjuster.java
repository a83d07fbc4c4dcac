// Stand-in for the media library's timestamp adjuster, built from its first sample time.
package common;

public class ClockAdjuster {
    public final long firstSampleTimeUs;

    public ClockAdjuster(long firstSampleTimeUs) {
        this.firstSampleTimeUs = firstSampleTimeUs;
    }
}
