// Stand-in for the media library's time unit helpers; the unset time marker passes through unchanged.
package common;

public final class Units {
    public static long framesToMicros(int sampleRate, long frames) {
        return frames * 1000000L / sampleRate;
    }

    public static long microsToMillis(long timeUs) {
        return timeUs == -9223372036854775807L ? timeUs : timeUs / 1000L;
    }
}
