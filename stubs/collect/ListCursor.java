// Stand-in for the collections library's list iterator.
package collect;

public class ListCursor {
}
