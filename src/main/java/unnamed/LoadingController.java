/*
 * Prepares a page URL for opening in two asynchronous steps. First the URL is resolved to a plugin
 * URL, locally when possible and otherwise by the router manager. Then the bundle manager fetches
 * that plugin's bundle. load wraps the caller's callback in a PendingCallback and hands the
 * resolved URL on through a ProgressForwardingCallback. onCodeLoaded fetches the bundle for a
 * known plugin URL and reports through a LoadCallback. A failure at either step reaches the same
 * listener with a code and message.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.OnResultListener;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

/**
 * Makes a page URL (e.g. a device panel "link://router/<productKey>") ready to open: the short code
 * is resolved to the plugin's URL (stored, or asked of the cloud), then the plugin's bundle is
 * fetched and kept by the bundle manager. The callback hears progress and the result.
 */
public class LoadingController {
    public final Context context;

    public LoadingController(Context context) {
        this.context = context;
    }

    /** The URL's plugin URL is stored and its bundle is kept, so it opens without loading. */
    public boolean isCached(String url) {
        String pluginUrl = pluginUrl(url);
        // A short code with no stored route is never cached; status 200 from the bundle manager
        // marks a bundle that is kept.
        return pluginUrl != null && BundleManager.getInstance().getResource(pluginUrl).code == 200;
    }

    public void load(final String url, final TokenCallback callback) {
        final PendingCallback listener = new PendingCallback(url, callback);
        if (TextUtils.isEmpty(url)) {
            // The failure is posted to the main thread, so the callback never runs before load
            // returns.
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(-1, "empty url");
                }
            });
            return;
        }
        final ResultCallback3 codeLoaded = new ProgressForwardingCallback(this, listener);
        String pluginUrl = pluginUrl(url);
        if (pluginUrl != null) {
            // Called synchronously here, unlike the router path, which answers later.
            codeLoaded.onSuccess(pluginUrl);
            return;
        }
        // Only short codes with no stored route reach the router; a router failure becomes code
        // -1.
        RouterManager.b().b(url, new RouterManager.a() {
            @Override
            public void onResponse(RouterManager.RouterData data) {
                codeLoaded.onSuccess(data.pluginUrl);
            }

            @Override
            public void onFailure(String message, Exception e) {
                codeLoaded.onFailure(-1, message);
            }
        });
    }

    /** The plugin URL is known: fetches its bundle. */
    public static void onCodeLoaded(LoadingController controller, String pluginUrl, PendingCallback listener) {
        final ResultCallback3 bundleLoaded = new LoadCallback(controller, listener);
        BundleManager.getInstance().addPluginAsync(pluginUrl, new OnResultListener<String>() {
            @Override
            public void onResult(Result<String> result) {
                // Any code other than 200 counts as a failure and is passed on with its message.
                if (result.code == 200) {
                    bundleLoaded.onSuccess(result.result);
                } else {
                    bundleLoaded.onFailure(result.code, result.message);
                }
            }
        });
    }

    /** A plugin URL as it is; a short code's stored plugin URL, or null. */
    private static String pluginUrl(String url) {
        if (url != null && !url.startsWith("link://")) {
            return url;
        }
        RouterManager.RouterData data = url == null ? null : RouterManager.b().a(url, RouterManager.FORMAT);
        return data == null ? null : data.pluginUrl;
    }
}
