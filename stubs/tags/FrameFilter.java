// Stand-in for the media library's ID3 frame predicate.
package tags;

public interface FrameFilter {
    boolean matches(int version, int first, int second, int third, int fourth);
}
