package unnamed;

/**
 * A component that exposes its lifecycle.
 */
@Deprecated
public interface LifecycleProvider extends LifecycleComponent {
  /**
   * Returns the lifecycle of this component.
   */
  ComponentLifecycle getLifecycle();
}
