/*
 * Callback for a Request2: onResponse carries a TextHolder on success, onFailure carries the
 * exception otherwise.
 */
package unnamed;

public interface RequestCallback2 {
    void onResponse(Request2 request, TextHolder textHolder);

    void onFailure(Request2 request, Exception e);
}
