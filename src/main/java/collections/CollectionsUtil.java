/*
 * The app's list helper: the first element, or null when empty.
 */
package collections;

import java.util.List;

public final class CollectionsUtil {
    public static Object first(List<?> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
