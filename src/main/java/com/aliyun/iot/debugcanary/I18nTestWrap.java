package com.aliyun.iot.debugcanary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * Localization auto test: a test driver holding PERMISSION (signed like the app) broadcasts ACTION
 * with "url" (a page to open) or "language" (a language to switch to); each is handed to the
 * callback.
 */
public class I18nTestWrap {
    public static final String ACTION = "com.aliyun.iot.debugcanary.I18N_TEST";
    public static final String PERMISSION = "com.aliyun.iot.debugcanary.permission.I18N_TEST";

    public static void init(Context context, final DebugTestHelper.I18NCallback callback) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String url = intent.getStringExtra("url");
                String language = intent.getStringExtra("language");
                if (!TextUtils.isEmpty(url)) {
                    callback.onJumpByUrl(url);
                }
                if (!TextUtils.isEmpty(language)) {
                    callback.onSwitchLanguage(language);
                }
            }
        }, new IntentFilter(ACTION), PERMISSION, null);
    }
}
