/*
 * Holds plugin environment settings in a thread-safe static map; get returns null for a key that
 * is not set.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin environment's settings (serverEnv, pluginEnv, language), set once at start-up.
 */
public class EnvConfig {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static void set(String key, String value) {
        // ConcurrentHashMap rejects null values, so a null removes the key instead.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static String get(String key) {
        return values.get(key);
    }
}
