package unnamed;

/**
 * A blocking queue of {@code TaskNode}s.
 */
public final class TaskQueue {
  /**
   * The head of the queue:  the node which will be returned by the next call to dequeue().
   *
   * <p>When the queue is non-empty, this is non-null.  When the queue is empty, this is null.
   */
  public TaskNode head;

  /**
   * The tail of the queue:  the node after which the next enqueued node will be added.
   *
   * <p>When the queue is non-empty, this is non-null.  When the queue is empty, this is null.
   */
  public TaskNode tail;

  /**
   * Adds a node to the end of the queue and wakes up any waiting threads.
   */
  public synchronized void enqueue(TaskNode task) {
    if (task == null) {
      throw new NullPointerException("null cannot be enqueued");
    }
    if (tail != null) {
      // Link the old tail first; dequeue advances head through next.
      tail.next = task;
      tail = task;
    } else {
      // Empty means both ends are null, so a head without a tail breaks the invariant.
      if (head != null) {
        throw new IllegalStateException("Head present, but no tail");
      }
      tail = task;
      head = task;
    }
    // Every waiting poll wakes, but only one gets this node; the rest return null.
    notifyAll();
  }

  /**
   * Removes a single node from the head of the queue, and returns it.  Returns {@code null} if the
   * queue is empty.
   */
  public synchronized TaskNode dequeue() {
    TaskNode task = head;
    if (head != null) {
      head = head.next;
      if (head == null) {
        // Clearing tail with the last node sends the next enqueue to the branch that also resets
        // head.
        tail = null;
      }
    }

    return task;
  }

  /**
   * If there is any task available, it will be dequeued and returned.  Otherwise, this will wait up
   * to {@code timeout} milliseconds for a task to be enqueued.  If a task is enqueued in that time,
   * it will be dequeued and returned.  Otherwise, {@code null} is returned.
   *
   * @throws InterruptedException if the current thread is interrupted while waiting
   */
  public synchronized TaskNode poll(int timeout) throws InterruptedException {
    // A single wait rather than a loop. A timeout of 0 waits until notified.
    if (head == null) {
      // There's no node available now.  Wait for a node to become available.
      wait(timeout);
    }

    // Thread.wait() can only return when either it was a spurious wakeup (which can always happen in
    // Java, or it was a notifyAll() call, meaning a node may well be available, or it timed out,
    // meaning we waited timeout ms.  In any case, it is always valid to return whatever is in head.
    return dequeue();
  }
}
