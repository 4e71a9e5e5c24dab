/*
 * Defines a native plugin that page JS calls by method name and that follows the page's pause,
 * resume, activity results and destruction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;

/**
 * A native plugin that a plugin page's JS calls by method name; it follows the page's life.
 */
public interface JsPlugin {
    void onInitialize(Context context, JsonCallback callback);

    /**
     * Declares reflection exceptions, so callers must handle them when a call fails inside the
     * plugin.
     */
    boolean call(String method, Object[] args, JsonResultCallback callback)
            throws IllegalAccessException, InvocationTargetException;

    void onPause();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
