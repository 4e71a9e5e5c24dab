/*
 * Completes future with the React instance manager once the React context is initialized, so a
 * caller waiting on that future resumes only after setup.
 */
package unnamed;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.futures.SimpleSettableFuture;

public class ReactInitListener  implements ReactInstanceManager.ReactInstanceEventListener {

  public final ReactInstanceHolder.Builder callback;
  public final SimpleSettableFuture future;
  public final ReactInstanceManager rctManager;

  public ReactInitListener(ReactInstanceHolder.Builder callback, SimpleSettableFuture future, ReactInstanceManager rctManager) {
    this.callback = callback;
    this.future = future;
    this.rctManager = rctManager;
  }
  @Override
  public void onReactContextInitialized(ReactContext context) {
    // The future gets the manager held by this listener, not the context passed in.
    future.set(rctManager);
  }

}
