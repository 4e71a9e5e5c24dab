package unnamed;

public final class BufferPool {
  /** The maximum number of bytes to pool. */
  private static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singly-linked list of segments. */
  public static Segment head;

  /** Total bytes in this pool. */
  public static long size;

  /** Returns a pooled segment, or a new one if the pool is empty. */
  public static Segment obtain() {
    synchronized (BufferPool.class) {
      if (head != null) {
        Segment result = head;
        head = result.next;
        result.next = null;
        size -= 8192L;
        return result;
      }
    }
    // Allocation happens outside the lock.
    return new Segment(); // Pool is empty.
  }

  /** Returns {@code segment} to this pool. */
  public static void release(Segment segment) {
    // Only an unlinked segment may be pooled.
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    // A shared segment is skipped because other holders still reference its data.
    if (segment.shared) return; // This segment cannot be recycled.

    synchronized (BufferPool.class) {
      if (size + 8192L > MAX_SIZE) return; // Pool is full.
      size += 8192L;
      segment.next = head;
      // Cleared so that a reused segment starts empty.
      segment.limit = 0;
      segment.pos = 0;
      head = segment;
    }
  }
}
