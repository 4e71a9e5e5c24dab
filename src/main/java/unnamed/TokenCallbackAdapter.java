/*
 * Connects a load to its dialog. Progress is posted to the main thread as an IndexedTask carrying
 * this adapter and the percent. A result first dismisses the dialog, then goes to the
 * PendingCallback, which passes on only the first result.
 */
package unnamed;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

/**
 * Ends a LoadingDialog's load: shows its progress on the dialog, closes the dialog, then hands the
 * result to the caller's callback.
 */
public class TokenCallbackAdapter implements TokenCallback {
    public final LoadingDialog target;
    public final PendingCallback callback;

    public TokenCallbackAdapter(LoadingDialog target, PendingCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onLoadProgressChange(int progress) {
        ThreadPool.MainThreadHandler.getInstance().post(new IndexedTask(this, progress));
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
