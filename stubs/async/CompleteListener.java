// Stand-in for the tasks library's completion listener.
package async;

public interface CompleteListener {
    void handleComplete(TaskResult result);
}
