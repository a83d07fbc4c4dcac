// Stand-in for the media library's extractor.
package parse;

public interface StreamReader {
}
