package unnamed;

public class FilteredChain implements Continuation {
  public final Task2 head;
  public final ErrorHandler filter;
  public final Continuation next;

  public FilteredChain(Task2 head, ErrorHandler filter, Continuation next) {
    this.head = head;
    this.filter = filter;
    this.next = next;
  }

  /**
   * Without a filter, a failed or cancelled previous task becomes a new failed or cancelled task
   * and next is skipped. Otherwise previous continues with next.
   */
  @Override public Task2 then(Task2 previous) {
    ErrorHandler filter = this.filter;
    if (filter != null) {
      filter.handle();
      throw null;
    } else {
      if (previous.isFailure()) {
        return Task2.failure(previous.getError());
      } else if (previous.isCancelled()) {
        return Task2.cancelled();
      } else {
        return previous.then(next);
      }
    }
  }
}
