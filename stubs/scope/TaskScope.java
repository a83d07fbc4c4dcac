// Stand-in for the coroutines library's task scope.
package scope;

public class TaskScope {
}
