/*
 * Holds everything one routing request needs until the cloud lookup answers. A usable answer opens
 * the plugin page with the original bundle and request code, then fetches the page's DSL. A
 * missing plugin URL or a failed lookup logs an error and reports the URL as unhandled to the
 * router's async callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;

/**
 * Cloud answer for a short plugin URL that was not cached: opens the plugin page it leads to and
 * fetches the page's DSL config; a failed lookup tells the router the URL was not handled.
 */
public class RouterCallback2 implements RouterManager.a {
    public final RouterUrlHandler handler;
    public final Context context;
    public final Bundle bundle;
    public final boolean forResult;
    public final int requestCode;
    public final IAsyncHandlerCallback callback;
    public final String envParam;
    public final String url;

    public RouterCallback2(RouterUrlHandler handler, Context context, Bundle bundle, boolean forResult, int requestCode,
                           IAsyncHandlerCallback callback, String envParam, String url) {
        this.handler = handler;
        this.context = context;
        this.bundle = bundle;
        this.forResult = forResult;
        this.requestCode = requestCode;
        this.callback = callback;
        this.envParam = envParam;
        this.url = url;
    }

    @Override
    public void onResponse(RouterManager.RouterData data) {
        // A null answer, or one without a plugin URL, takes the failure path with no exception, so
        // the router is still told the URL went unhandled.
        if (data == null || data.pluginUrl == null) {
            onFailure("no plugin for " + url, null);
            return;
        }
        // A missing bundle is replaced by an empty one, and the page is opened before the DSL
        // fetch starts.
        handler.openPlugin(context, data, bundle == null ? new Bundle() : bundle, forResult, requestCode, callback,
                envParam);
        handler.fetchDsl(data);
    }

    @Override
    public void onFailure(String message, Exception e) {
        LogUtil.error("RouterUrlHandler", "[onUrlHandle] router request failed, code=" + url + ", " + message);
        // With no callback, the failure is only logged.
        if (callback != null) {
            callback.asyncHandle(false);
        }
    }
}
