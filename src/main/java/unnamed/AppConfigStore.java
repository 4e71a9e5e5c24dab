/*
 * Keeps app-wide string settings in a thread-safe map held only in memory, which starts empty in
 * every process.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide settings handed to pages and plugins (e.g. "primaryColor", "appCode"), set once at
 * start-up by SDKHelper; kept in memory, since they are set again at every start.
 */
public class AppConfigStore {
    /**
     * ConcurrentHashMap rejects null values, which is why setValue turns a null into a removal.
     */
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    /** A null value removes the key. */
    public static void setValue(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
