/*
 * Treats a null list the same as an empty one.
 */
package unnamed;

import java.util.List;

/** Small list helpers. */
public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
