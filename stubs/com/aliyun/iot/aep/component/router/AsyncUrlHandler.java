// Stand-in for the SDK router's async URL handler: the router's call is handed on with a callback that logs whether
// the handler opened the URL in the end.
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class AsyncUrlHandler implements IUrlHandler {

    public abstract void onUrlHandle(Context context, String url, Bundle bundle, boolean isForResult, int requestCode,
                                     IAsyncHandlerCallback callback);

    @Override
    public void onUrlHandle(Context context, final String url, Bundle bundle, boolean isForResult, int requestCode) {
        onUrlHandle(context, url, bundle, isForResult, requestCode, new IAsyncHandlerCallback() {
            @Override
            public void asyncHandle(boolean handled) {
                Log.d(Router.TAG, (handled ? "opened " : "not opened ") + url);
            }
        });
    }
}
