// Stand-in for the futures library's completer resolver: attaches work to a completer and names it.
package completion;

public interface CompleterBinder {
    Object attach(ResultCompleter completer);
}
