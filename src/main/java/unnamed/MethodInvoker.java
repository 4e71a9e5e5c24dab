/*
 * Finds a plugin's callable methods once by reflection and later calls one of them by name,
 * appending the callback as the final argument. register() fills the shared name table, invoke()
 * looks a method up and calls it, and clear() empties the table.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a plugin's methods by name: a registered plugin's public methods whose last parameter is
 * the JsonResultCallback, given the call's arguments and then the callback.
 */
public class MethodInvoker {
    /**
     * Keyed by method name only, so among overloads that share a name, the last one getMethods()
     * yields is kept; the table is shared by every plugin registered here.
     */
    private final Map<String, Method> methods = new HashMap<>();

    public void register(Object plugin) {
        for (Method method : plugin.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length > 0 && types[types.length - 1] == JsonResultCallback.class) {
                methods.put(method.getName(), method);
            }
        }
    }

    /** False when the plugin has no such method or the arguments do not fit it. */
    public boolean invoke(Object plugin, String name, Object[] args, JsonResultCallback callback)
            throws IllegalAccessException, InvocationTargetException {
        Method method = methods.get(name);
        int count = args == null ? 0 : args.length;
        // The method must take exactly the given arguments plus the callback; for example, two
        // args need three parameters. Parameter types are not checked here, so a mismatch comes
        // out of Method.invoke as an IllegalArgumentException.
        if (method == null || method.getParameterTypes().length != count + 1) {
            return false;
        }
        Object[] all = new Object[count + 1];
        if (count > 0) {
            System.arraycopy(args, 0, all, 0, count);
        }
        // The callback goes last, matching the filter in register().
        all[count] = callback;
        method.invoke(plugin, all);
        return true;
    }

    public void clear() {
        methods.clear();
    }
}
