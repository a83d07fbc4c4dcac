// Stand-in for the futures library's completer: receives the value.
package completion;

public interface ResultCompleter {
    void set(Object value);
}
