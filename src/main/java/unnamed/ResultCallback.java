/*
 * Declares one callback delivering a result object tagged with its ResultKey.
 */
package unnamed;

public interface ResultCallback {
    void onResult(ResultKey key, Object result);
}
