// Stand-in for the media library's stream info: sample rate and total sample count.
package stream;

public class StreamInfo {
    public int sampleRate;
    public long totalSamples;
}
