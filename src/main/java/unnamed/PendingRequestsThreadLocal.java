package unnamed;

import java.util.ArrayList;

/**
 * Each thread lazily gets its own empty list, so no locking is needed.
 */
public final class PendingRequestsThreadLocal extends ThreadLocal<ArrayList<PendingRequest>> {
    @Override
    public ArrayList<PendingRequest> initialValue() {
        return new ArrayList<>();
    }
}
