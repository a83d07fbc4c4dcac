// Stand-in for the media library's codec query failure.
package codec;

public class CodecQueryException extends Exception {
}
