// Stand-in for the futures library's listenable future.
package concurrent;

public interface FutureResult {
}
