package unnamed;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

/**
 * A component that exposes its lifecycle.
 */
@Deprecated
public interface LifecycleProvider extends LifecycleOwner {
  /**
   * Returns the lifecycle of this component.
   */
  LifecycleRegistry getLifecycle();
}
