/*
 * Base for plugins called through a JS bridge. onInitialize stores the context and callback and
 * registers this object with a MethodInvoker. call then dispatches a method name and arguments
 * through that invoker, so it depends on onInitialize running first. destroy clears the invoker
 * and drops both references, and the lifecycle hooks are left empty for subclasses.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;

public abstract class JsPluginBase implements JsPlugin {
    public   Context        context;
    public   JsonCallback jsBridge;
    public   MethodInvoker  invoker = new MethodInvoker();

    @Override
    public boolean call(String method, Object[] args,JsonResultCallback callback)
        throws IllegalAccessException, InvocationTargetException
    {
        return invoker.invoke(this, method, args, callback);
    }


    @Override
    public void destroy() {
        invoker.clear();
        this.context = null;
        this.jsBridge = null;
    }

    /**
     * destroy does not call this empty hook.
     */
    public void onDestroy() {
    }

    @Override
    public void onInitialize(Context context, JsonCallback callback) {
        this.context = context;
        this.jsBridge = callback;
        invoker.register(this);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
