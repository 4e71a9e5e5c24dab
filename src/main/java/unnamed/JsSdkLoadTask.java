/*
 * Waits for the loader to become ready, then looks up SDK code by key and loads it with the stored
 * context. Every failure path ends in callback.onFailure.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class JsSdkLoadTask implements BaseJsManager.SdkLoadCallback {
    public final String           key;
    public final Context          context;
    public final JsSdkCallback    callback;
    public final BaseJsManager    loader;

    public JsSdkLoadTask(BaseJsManager loaderIn, String keyIn, JsSdkCallback callbackIn, Context contextIn) {
        loader = loaderIn;
        key = keyIn;
        callback = callbackIn;
        context = contextIn;
    }

    @Override
    public void onReady() {
        String code = loader.findSdkCode(key);
        // Null and empty code are both treated as no match and reported with code 400. The message
        // reads "no matching JS SDK found".
        if (TextUtils.isEmpty(code)) {
            callback.onFailure(400, "找不到匹配的 JS SDK");
            return;
        }
        BaseJsManager.loadSdk(loader, context, code, callback);
    }

    @Override
    public void onException(Exception e) {
        // Exceptions are also reported with code 400. The message passed on is whatever getMessage
        // returns, which may be null.
        callback.onFailure(400, e.getMessage());
    }

    @Override
    public void onError(int errorCode, String detail, String message) {
        // The error code is passed on unchanged, but only detail is forwarded and message is
        // dropped.
        callback.onFailure(errorCode, detail);
    }
}
