/*
 * Single-method callback that receives a lifecycle event from its owner, along with a flag and a
 * call logger.
 */
package unnamed;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public interface Dispatcher2 {
    void dispatch(LifecycleOwner source, Lifecycle.Event event, boolean flag, MethodCallsLogger log);
}
