// Stand-in for the tasks library's task.
package async;

public class TaskResult {
}
