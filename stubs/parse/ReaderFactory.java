// Stand-in for the media library's extractor factory.
package parse;

public interface ReaderFactory {
    StreamReader[] createReaders();
}
