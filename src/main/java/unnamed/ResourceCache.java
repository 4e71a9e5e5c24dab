/*
 * Holds pools of reusable constraint-solver rows and variables, each capped at 256 entries, plus a
 * 32-slot array of solver variables.
 */
package unnamed;

import android.support.constraint.solver.ArrayRow;
import android.support.constraint.solver.SolverVariable;
import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;

public class ResourceCache {
    public Pool<ArrayRow> itemCache;
    public Pool<SolverVariable> indexedItemCache;
    public SolverVariable[] indexedItems;

    public ResourceCache() {
        itemCache = new SimplePool<>(256);
        indexedItemCache = new SimplePool<>(256);
        indexedItems = new SolverVariable[32];
    }
}
