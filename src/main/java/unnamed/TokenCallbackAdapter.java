package unnamed;

/**
 * Ends a LoadingDialog's load: closes the dialog, then hands the result to the caller's callback.
 */
public class TokenCallbackAdapter implements TokenCallback {
    public final LoadingDialog target;
    public final PendingCallback callback;

    public TokenCallbackAdapter(LoadingDialog target, PendingCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        target.dismiss();
        callback.onSuccess();
    }

    @Override
    public void onFailure(int code, String errMsg) {
        target.dismiss();
        callback.onFailure(code, errMsg);
    }
}
