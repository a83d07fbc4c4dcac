// Stand-in for the collections library's immutable list: unmodifiable copies.
package collect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FixedList {

    public static List<Object> ofView(List<?> items) {
        return Collections.unmodifiableList(new ArrayList<Object>(items));
    }

    public static List<Object> ofItems(Object[] items) {
        return ofView(Arrays.asList(items));
    }
}
