/*
 * A lazily created singleton that forwards to the leak, UI-block and i18n test wrappers. It
 * catches any Throwable from them, Errors included, so a failure in a wrapper is only logged at
 * debug level and never reaches the caller.
 */
package com.aliyun.iot.debugcanary;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class DebugTestHelper {
    public static final String TAG = "DebugTestHelper";

    private DebugTestHelper() {}

    public static final DebugTestHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and JVM
     * class initialization ensures only one instance is built.
     */
    private static class SingletonHolder {
        public static final DebugTestHelper INSTANCE = new DebugTestHelper();
    }

    public void initLeak(Application application) {
        try {
            LeakCanaryWrap.init(application);
        } catch (Throwable e) {
            Log.d(TAG, "init leak error");
        }
    }

    public void leakWatcher(Object obj) {
        try {
            LeakCanaryWrap.refWatch(obj);
        } catch (Throwable e) {
            Log.d(TAG, "leak watcher error");
        }
    }

    public void initBlock(Context context, int blockThreshold) {
        try {
            BlockCanaryWrap.init(context, blockThreshold);
        } catch (Throwable e) {
            Log.d(TAG, "init block error");
        }
    }

    public void initi18nAutoTest(Context context, I18NCallback callback) {
        try {
            I18nTestWrap.init(context, callback);
        } catch (Throwable e) {
            Log.d(TAG, "init i18n error");
        }
    }

    /**
     * 用来输出i18n信息
     */
    public interface I18NCallback {
        void onJumpByUrl(String url);
        void onSwitchLanguage(String language);
    }
}
