/*
 * Login gate in the shortcut launch chain. It calls chain.next only when an OpenAccount session
 * exists and reports a login; otherwise it shows a toast and finishes the launch activity.
 * factoryMode only chooses which toast text appears.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

public class OpenAccountInterceptor implements ShortcutInterceptor {

    /**
     * Stays false with the no-argument constructor; BoneShortcutHelper passes its own flag
     * instead.
     */
    public boolean factoryMode = false;

    public OpenAccountInterceptor() {

    }

    public OpenAccountInterceptor(boolean factoryMode) {
        this.factoryMode = factoryMode;
    }

    public boolean isLogin(Activity activity) {
        OpenAccountService accountService = OpenAccountSDK.getService(OpenAccountService.class);
        OpenAccountSession session = accountService.getSession();
        // A null session counts as not logged in.
        return session != null && session.isLogin();
    }

    public void onNoLogin(Activity activity) {
        if(this.factoryMode) {
            Toast.makeText(activity, R.string.fail_open_control_app_factory, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.short_cut_user_no_login, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }


    @Override
    public void intercept(Chain chain) {
        AppCompatActivity activity = chain.getCurrentActivity();
        if (isLogin(activity)) {
            chain.next();
        } else {
            onNoLogin(activity);
        }
    }
}
