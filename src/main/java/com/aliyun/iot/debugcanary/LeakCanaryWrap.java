/*
 * init builds and installs the watcher once per app process and keeps it in a static field.
 * refWatch forwards to it and does nothing while the field is null, as in the analyzer process or
 * before init.
 */
package com.aliyun.iot.debugcanary;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * The leak monitor: LeakCanary watches destroyed activities (and what refWatch is given) and hands
 * each analysis to LeakService, which keeps the report on external storage.
 */
public class LeakCanaryWrap {
    /**
     * Public and static, so other code can reach the watcher directly; null until init installs
     * it.
     */
    public static RefWatcher sRefWatcher;

    public static void init(Application application) {
        // The analysis runs in LeakCanary's own process, which must not install a watcher.
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return;
        }
        sRefWatcher = LeakCanary.refWatcher(application).listenerServiceClass(LeakService.class).buildAndInstall();
    }

    /** Watches an object that should be gone soon; nothing before init. */
    public static void refWatch(Object obj) {
        if (sRefWatcher != null) {
            sRefWatcher.watch(obj);
        }
    }
}
