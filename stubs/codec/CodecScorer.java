// Stand-in for the media library's codec scoring function.
package codec;

public interface CodecScorer {
    int score(Object codec);
}
