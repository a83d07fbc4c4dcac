// Stand-in for the collections library's immutable sequence.
package collect;

public class ArraySeq {
    public static final ArraySeq EMPTY = new ArraySeq();
}
