// Stand-in for the shortcut SDK's client: keeps the interceptor list and runs it for each shortcut activity.
package com.aliyun.iot.sdk.shortcut;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShortcutClient {
    private static ShortcutClient instance;
    private final List<ShortcutInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public static synchronized ShortcutClient getInstance() {
        if (instance == null) {
            instance = new ShortcutClient();
        }
        return instance;
    }

    public void addInterceptor(ShortcutInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void clearInterceptor() {
        interceptors.clear();
    }

    /** Runs a new chain over a snapshot of the interceptors. */
    public void proceed(AppCompatActivity activity) {
        new Chain(activity, new ArrayList<>(interceptors)).next();
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
