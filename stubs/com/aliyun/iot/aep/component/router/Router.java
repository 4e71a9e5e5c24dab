// Stand-in for the SDK's URL router: a URL passes the interceptors, then the first registered regex handler that
// matches it, else opens as an ACTION_VIEW intent inside the app (the manifest's intent-filters are the route table).
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Router {
    public static final String TAG = "Router";
    /** A bare route ("page/x", "/page/x") is read under this base. */
    public static final String ROUTE_BASE = "https://com.aliyun.iot.ilop/";

    /** Sees every URL before it is handled; returns the request to go on with, or null to stop it. */
    public interface UrlInterceptor {
        RouterRequest onIntercept(RouterRequest req);
    }

    private static Router instance;

    private final List<UrlInterceptor> interceptors = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<IUrlHandler> handlers = new ArrayList<>();

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    /** Test hook: drops all handlers and interceptors. */
    public static synchronized void resetForTests() {
        instance = null;
    }

    public synchronized void addUrlInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public synchronized void registerRegexUrlHandler(String regex, IUrlHandler handler) {
        patterns.add(Pattern.compile(regex));
        handlers.add(handler);
    }

    public void toUrl(Context context, String url) {
        open(new RouterRequest(context, url, null, false, -1));
    }

    public void toUrl(Context context, String url, Bundle bundle) {
        open(new RouterRequest(context, url, bundle, false, -1));
    }

    /** The page's result comes back under requestCode when context is an Activity. */
    public void toUrl(Context context, String url, Bundle bundle, int requestCode) {
        open(new RouterRequest(context, url, bundle, context instanceof Activity, requestCode));
    }

    public void toUrlForResult(Activity activity, String url, int requestCode) {
        toUrlForResult(activity, url, requestCode, null);
    }

    public void toUrlForResult(Activity activity, String url, int requestCode, Bundle bundle) {
        open(new RouterRequest(activity, url, bundle, true, requestCode));
    }

    private void open(RouterRequest req) {
        List<UrlInterceptor> chain;
        synchronized (this) {
            chain = new ArrayList<>(interceptors);
        }
        for (UrlInterceptor interceptor : chain) {
            req = interceptor.onIntercept(req);
            if (req == null) {
                Log.d(TAG, "stopped by an interceptor");
                return;
            }
        }
        if (req.url == null || req.context == null) {
            Log.w(TAG, "no page for " + req.url);
            return;
        }
        IUrlHandler handler = null;
        synchronized (this) {
            for (int i = 0; i < patterns.size() && handler == null; i++) {
                if (patterns.get(i).matcher(req.url).find()) {
                    handler = handlers.get(i);
                }
            }
        }
        if (handler != null) {
            handler.onUrlHandle(req.context, req.url, req.bundle, req.forResult, req.requestCode);
            return;
        }
        startPage(req);
    }

    private void startPage(RouterRequest req) {
        String url = req.url;
        if (!url.contains("://")) {
            while (url.startsWith("/")) {
                url = url.substring(1);
            }
            url = ROUTE_BASE + url;
        }
        Context context = req.context;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (req.bundle != null) {
            intent.putExtras(req.bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (req.forResult && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, req.requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + req.url);
        }
    }
}
