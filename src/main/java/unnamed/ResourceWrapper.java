package unnamed;

/**
 * A resource interface that wraps a particular type.
 *
 * @param <Z> The type of data returned by this resource.
 */
public interface ResourceWrapper<Z> {


  /** Returns the class of the wrapped resource. */
  Class<Z> getResourceClass();


  /** Returns the wrapped value. */
  Z get();

  /** Returns the size of the wrapped resource. */
  int getSize();

  /**
   * Cleans up and recycles internal resources.
   **/
  void recycle();
}
