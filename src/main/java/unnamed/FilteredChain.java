/*
 * Bolts continuation that runs next after the previous task, guarded by an optional cancellation
 * token. With a token, a requested cancellation yields a cancelled task and otherwise next always
 * runs. Without a token, a fault or cancellation of the previous task is passed on instead of
 * running next.
 */
package unnamed;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

public class FilteredChain implements Continuation {
  public final Task head;
  public final CancellationToken filter;
  public final Continuation next;

  public FilteredChain(Task head, CancellationToken filter, Continuation next) {
    this.head = head;
    this.filter = filter;
    this.next = next;
  }

  @Override public Task then(Task previous) {
    CancellationToken filter = this.filter;
    if (filter != null) {
      if (filter.isCancellationRequested()) {
        return Task.cancelled();
      }
      // With a token present, a faulted or cancelled previous task still reaches next; only the
      // token decides.
      return previous.continueWithTask(next);
    } else {
      if (previous.isFaulted()) {
        return Task.forError(previous.getError());
      } else if (previous.isCancelled()) {
        return Task.cancelled();
      } else {
        return previous.continueWithTask(next);
      }
    }
  }
}
