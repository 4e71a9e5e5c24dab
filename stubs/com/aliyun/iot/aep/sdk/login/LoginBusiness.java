// Stand-in for the SDK's sign-in session facade. The session is kept in memory: the sign-in stand-in calls
// signIn(UserInfo) when an account logs in (tests may call it too), isLogin/getUserInfo read it, logout clears it.
// oauthLogin signs in through the OpenAccount stand-in's OAuth service.
package com.aliyun.iot.aep.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;

public class LoginBusiness {
    public static final String TAG = "LoginBusiness";

    private static OALoginAdapter loginAdapter;
    private static volatile UserInfo userInfo;

    public static void setLoginAdapter(OALoginAdapter adapter) {
        loginAdapter = adapter;
    }

    public static OALoginAdapter getLoginAdapter() {
        return loginAdapter;
    }

    /** Starts the session of a signed-in account. */
    public static void signIn(UserInfo info) {
        Log.d(TAG, "signed in " + info.userId);
        userInfo = info;
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /** Third-party (Google) login; the callback runs on the main thread. */
    public static void oauthLogin(Activity activity, final ILoginCallback callback) {
        OpenAccountSDK.getService(OauthService.class).oauth(activity, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                callback.onLoginSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onLoginFailed(code, message);
            }
        });
    }

    /** Ends the session; the callback runs on the main thread. */
    public static void logout(final ILogoutCallback callback) {
        userInfo = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
            }
        });
    }

    public static void resetForTests() {
        loginAdapter = null;
        userInfo = null;
    }
}
