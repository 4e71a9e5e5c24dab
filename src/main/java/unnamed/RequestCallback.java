/*
 * Receives a request's string result, or its URL and error on failure.
 */
package unnamed;

public interface RequestCallback {
    void onFailed(String url, ErrorInfo2 error);

    boolean needUISafety();

    void onSuccess(String stringResult);

}
