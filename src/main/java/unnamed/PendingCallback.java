/*
 * Wraps a caller's TokenCallback so that success or failure reaches it at most once, and drops
 * progress updates that arrive after the result.
 */
package unnamed;

/**
 * The caller's callback for one URL being loaded; hands the result on once.
 */
public class PendingCallback implements TokenCallback {
    public final String url;
    public final TokenCallback callback;
    private boolean done;

    public PendingCallback(String url, TokenCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (finish()) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(int code, String errMsg) {
        if (finish()) {
            callback.onFailure(code, errMsg);
        }
    }

    @Override
    public void onLoadProgressChange(int progress) {
        if (!done && callback != null) {
            callback.onLoadProgressChange(progress);
        }
    }

    /**
     * Synchronized so that of two racing results only the first returns true; done is set even
     * when callback is null, so a null callback is simply never called.
     */
    private synchronized boolean finish() {
        boolean first = !done && callback != null;
        done = true;
        return first;
    }
}
