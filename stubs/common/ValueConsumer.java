// Stand-in for the media library's consumer of one value.
package common;

public interface ValueConsumer {
    void accept(Object value);
}
