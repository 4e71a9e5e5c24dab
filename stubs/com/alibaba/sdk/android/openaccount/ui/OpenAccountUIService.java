// Stand-in for the sign-in SDK's UI service: opens the login or register page set in OpenAccountUIConfigs.
package com.alibaba.sdk.android.openaccount.ui;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

import java.util.Map;

public interface OpenAccountUIService {
    /** extras are put into the page's intent (e.g. the entrance or a login id to fill in). */
    void showLogin(Context context, Map<String, String> extras, LoginCallback callback);

    void showLogin(Context context, LoginCallback callback);

    void showRegister(Context context, LoginCallback callback);
}
