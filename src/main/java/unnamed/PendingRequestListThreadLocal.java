/*
 * Gives each thread its own list of PendingRequest objects, empty until that thread first calls
 * get.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingRequestListThreadLocal extends ThreadLocal<ArrayList<PendingRequest>> {
    @Override
    public ArrayList<PendingRequest> initialValue() {
        return new ArrayList<>();
    }
}
