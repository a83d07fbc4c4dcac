// Stand-in for the collections library's list transform: a view mapping each item through the function.
package collect;

import functions.Transform;
import java.util.AbstractList;
import java.util.List;

public final class Views {
    public static List<Object> mapped(List<?> from, Transform function) {
        return new AbstractList<Object>() {
            @Override
            public Object get(int index) {
                return function.transform(from.get(index));
            }

            @Override
            public int size() {
                return from.size();
            }
        };
    }
}
