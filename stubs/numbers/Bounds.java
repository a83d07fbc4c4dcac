// Stand-in for the numbers library's range clamp.
package numbers;

public final class Bounds {
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
