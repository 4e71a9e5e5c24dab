/*
 * Handles a router request for a short url. It logs the request and looks up an env version keyed
 * by the url's last path segment. If the data returned from RouterManager holds a plugin url, the
 * plugin opens at once; otherwise the request goes to a RouterCallback2. Opening a plugin can add
 * a configId to the page bundle and swap the url's last segment for the version. After a local
 * hit, a TUrlCacheCallback chains into fetchDsl, whose DslFetchCallback fills DslCacheManager for
 * later openings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.router.AsyncUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.component.BuildConfig;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Locale;

public class RouterUrlHandler extends AsyncUrlHandler {
    @Override
    public void onUrlHandle(Context context, String uri, Bundle bundle, boolean forResult, int requestCode, IAsyncHandlerCallback callback) {
        HashMap<String, String> msgMap = new HashMap<>();
        msgMap.put("code", uri);
        msgMap.put("message", String.format(Locale.US, "router open short url = %s", uri));
        Monitor.d("BoneRouterOpen", msgMap);
        // The package name keys PluginBootstrap.envParams. An absent key leaves envParam empty, so
        // openPlugin skips the version replacement.
        String packageName = extractPackageName(uri);
        String envParam = "";
        if (PluginBootstrap.envParams.containsKey(packageName)) {
            envParam = PluginBootstrap.envParams.get(packageName);
        }
        //check local cache
        RouterManager.RouterData data = RouterManager.b().a(uri, RouterManager.FORMAT);
        // A hit needs a non-null pluginUrl; data without one is treated like a miss and falls
        // through to the asynchronous path below.
        if (data != null && data.pluginUrl != null) {


            openPlugin(context, data, bundle, forResult, requestCode, callback, envParam);

            // Navigation has already started at this point; the TUrlCacheCallback result only
            // feeds fetchDsl.
            RouterManager.b().c(uri, new TUrlCacheCallback());
            //query url in local cache
            HashMap<String, String> cacheMsgMap = new HashMap<>();
            cacheMsgMap.put("code", uri);
            cacheMsgMap.put("message", String.format(Locale.US, "query long url in local cache、 short url = %s 、long url = %s", uri, data.pluginUrl));
            Monitor.d("BoneRouterCache", cacheMsgMap);
            // Returning here keeps the request from also going down the RouterCallback2 path.
            return;
        }

        // cloud
        LogUtil.info("RouterUrlHandler", "[onUrlHandle] request router async :code=" + uri);
        // The callback object captures everything needed to finish the request later, including
        // envParam and the original uri.
        RouterManager.b().b(uri, new RouterCallback2(this, context, bundle, forResult, requestCode, callback, envParam, uri));
    }

    public final String extractPackageName(String url) {
        String packageName = "";
        if (url.contains("/")) {
            // Everything after the last slash is kept, query included, so "x/pkg?a=1" yields
            // "pkg?a=1" and a trailing slash yields an empty string.
            packageName = url.substring(url.lastIndexOf("/") + 1);
        }
        Log.d("RouterUrlHandler", "fromCode code:" + url + " pk:" + packageName);
        return packageName;
    }

    public final void openPlugin(Context context, RouterManager.RouterData data, Bundle routePageBundle, boolean forResult, int requestCode, IAsyncHandlerCallback callback, String envParam) {
        String finalUrl = data.pluginUrl;

        try {
            //注入DSL
            Uri url = Uri.parse(finalUrl);
            // Only the configId goes into the bundle, and only when DslCacheManager already holds
            // a non-empty DSL for it; any exception here is logged and navigation still proceeds.
            String cid = url.getQueryParameter("configId");
            if (!TextUtils.isEmpty(cid)) {
                String dsl = DslCacheManager.getInstance().getCached(cid);
                if (!TextUtils.isEmpty(dsl)) {
                    LogUtil.info("RouterUrlHandler", "[onUrlHandleInternal] inject dsl;cid=" + cid + ";dsl=" + dsl);
                    routePageBundle.putString("configId", cid);
                }
            }
        } catch (Exception e) {
            LogUtil.error("RouterUrlHandler", "[onUrlHandleInternal] exception happen when inject dsl");
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(envParam)) {
            //注入env参数
            Log.d("RouterUrlHandler", "pluginurl:" + finalUrl);
            Log.d("RouterUrlHandler", "version:" + envParam);
            finalUrl = replaceVersion(finalUrl, envParam);
            Log.d("RouterUrlHandler", "new pluginurl:" + finalUrl);
        }

        // Both branches report true to a non-null callback right after handing the url to Router.
        // The result branch casts context to Activity, so a non-Activity context throws
        // ClassCastException there.
        if (!forResult) {
            Router.getInstance().toUrl(context, finalUrl, routePageBundle);
            if (null != callback) {
                callback.asyncHandle(true);
            }
        } else {
            Router.getInstance().toUrlForResult((Activity) context, finalUrl, requestCode, routePageBundle);
            if (null != callback) {
                callback.asyncHandle(true);
            }
        }
    }

    /**
     * Returns silently when data, its pluginUrl or the configId is missing; parse and request
     * exceptions are printed and swallowed.
     */
    public final void fetchDsl(RouterManager.RouterData data) {
        if (data == null || TextUtils.isEmpty(data.pluginUrl)) {
            return;
        }
        try {
            Uri url = Uri.parse(data.pluginUrl);
            String cid = url.getQueryParameter("configId");
            if (TextUtils.isEmpty(cid)) {
                return;
            }
            LogUtil.info("RouterUrlHandler", "[onUrlHandleInternal] inject dsl, request dsl;cid=" + cid);
            DslCacheManager.getInstance().fetchDsl(cid, new DslFetchCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome of the call in onUrlHandle. Failures are logged only in debug builds,
     * and success chains into fetchDsl.
     */
    private class TUrlCacheCallback implements IAsyncCallback<RouterManager.RouterData> {

        @Override
        public void onFailure(Exception exception) {
            if (BuildConfig.DEBUG) {
                LogUtil.info("RouterUrlHandler", "cache url to store fail, skip,  error = " + exception.getMessage());
            }
        }

        @Override
        public void onSuccess(RouterManager.RouterData data) {
            LogUtil.info("RouterUrlHandler", "cache url to store success, routerData = " + data.toString());
            fetchDsl(data);
        }
    }

    /**
     * Stores a fetched DSL under its cid, so a later openPlugin call with the same configId finds
     * it; responses without a cid are dropped.
     */
    private class DslFetchCallback implements IAsyncCallback<DslFetchResp> {

        @Override
        public void onFailure(Exception error) {

        }

        @Override
        public void onSuccess(DslFetchResp resp) {
            //  缓存
            if (null != resp && !TextUtils.isEmpty(resp.getCid())) {
                DslCacheManager.getInstance().putCache(resp.getCid(), resp.getDsl());
            }
        }
    }

    // replaces the last path segment with the given version, keeping the query
    public String replaceVersion(String url, String envParam) {
        // Example: "a/b/old?k=v" with "new" gives "a/b" + "/new" + "?k=v" = "a/b/new?k=v", and a
        // url without a query gets nothing appended. The url must contain a slash, since a
        // lastIndexOf result of -1 makes substring(0, -1) throw.
        int from = url.lastIndexOf("/");
        int packKeyIdx = url.lastIndexOf("?");
        String query = packKeyIdx >= 0 ? url.substring(packKeyIdx) : "";
        return url.substring(0, from) + "/" + envParam + query;
    }
}
