// Stand-in for the tasks library's failure listener.
package async;

public interface FailureListener {
    void handleFailure(Exception exception);
}
