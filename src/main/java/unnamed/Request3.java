/*
 * Lifecycle contract for a request: begin, clear and recycle it, and query whether it is running,
 * complete, failed or cancelled.
 */
package unnamed;

public interface Request3 {
   public void begin();

   public boolean isEquivalentTo(Request3 other);

   public boolean isCancelled();

   public void clear();

   public boolean isFailed();

   public boolean isResourceReady();

   public boolean isComplete();

   public boolean isRunning();

   public void recycle();
}
