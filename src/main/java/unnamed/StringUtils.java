/*
 * Treats null and the zero-length string as empty; a single space is not empty.
 */
package unnamed;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || "".equals(value);
    }
}
