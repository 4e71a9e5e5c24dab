// Stand-in for the sign-in SDK's UI service: opens the configured login/register page and keeps the callbacks the
// pages report to (static, as the pages read and set them).
package com.alibaba.sdk.android.openaccount.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;

import java.util.Map;

public class OpenAccountUIServiceImpl implements OpenAccountUIService {
    /** Told of a login or registration made on the SDK's pages. */
    public static LoginCallback _loginCallback;
    public static EmailResetPasswordCallback _emailResetPasswordCallback;
    public static LoginCallback _resetPasswordCallback;

    @Override
    public void showLogin(Context context, Map<String, String> extras, LoginCallback callback) {
        _loginCallback = callback;
        start(context, OpenAccountUIConfigs.AccountPasswordLoginFlow.loginActivityClazz, extras);
    }

    @Override
    public void showLogin(Context context, LoginCallback callback) {
        showLogin(context, null, callback);
    }

    @Override
    public void showRegister(Context context, LoginCallback callback) {
        _loginCallback = callback;
        start(context, OpenAccountUIConfigs.MobileRegisterFlow.mobileRegisterActivityClazz, null);
    }

    private static void start(Context context, Class<?> page, Map<String, String> extras) {
        Intent intent = new Intent(context, page);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void resetForTests() {
        _loginCallback = null;
        _emailResetPasswordCallback = null;
        _resetPasswordCallback = null;
    }
}
