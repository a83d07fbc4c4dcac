// Stand-in for a library error sink: receives the text of a failure.
package handlers;

public interface ErrorSink {
    void report(String message);
}
