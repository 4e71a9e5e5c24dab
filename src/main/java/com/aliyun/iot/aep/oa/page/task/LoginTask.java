/*
 * execute() posts login() to the sign-in SDK's background thread, where the RPC answer, or an
 * exception, becomes a Result that is then posted back to the main thread for deliver(). deliver
 * drops the Result when the page is gone. Otherwise it turns the login id into the account string
 * for loginSuccess, or passes the Result to loginFail. All fields are fixed at construction, so
 * each execute() repeats the same login.
 */
package com.aliyun.iot.aep.oa.page.task;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.iot.ilop.ILog;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with a login id ("e-mail", "countrycode-number" or a bare mainland number) and password:
 * the sign-in call runs on the sign-in SDK's background thread, the listener hears the answer on
 * the main thread, and only while the page in activityRef is still open.
 */
public class LoginTask {
    public static final String TAG = "OA-LoginTask";

    public interface OnLoginListener {
        /** account: the signed-in phone number without country code, or the e-mail, as typed in the id field. */
        void loginSuccess(String account);

        /** The failed answer: its code (wrong password, unknown or cancelled account ...) and message. */
        void loginFail(Result<LoginResult> result);

        /** For pages that offer the password reset after a failed login; LoginTask does not ask for it. */
        void forgetPassword();
    }

    public final String loginId;
    public final String password;
    /**
     * Weak, so a login still in flight does not keep a closed page alive.
     */
    public final WeakReference<Activity> activityRef;
    public final OnLoginListener listener;

    public LoginTask(String loginId, String password, WeakReference<Activity> activityRef, OnLoginListener listener) {
        this.loginId = loginId;
        this.password = password;
        this.activityRef = activityRef;
        this.listener = listener;
    }

    public void execute() {
        final ExecutorService executor = OpenAccountSDK.getService(ExecutorService.class);
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                // login() catches exceptions and returns a Result, so the hop back to the main
                // thread also happens for failures.
                final Result<LoginResult> result = login();
                executor.postUITask(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        });
    }

    private Result<LoginResult> login() {
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("password", password);
        Result<LoginResult> result = new Result<>();
        try {
            RpcResponse response = RpcUtils.invoke("loginRequest", params, "login");
            result.code = response.code;
            result.message = response.message;
            // parse gives null data when the answer has none.
            result.data = parse(response.data);
        } catch (Exception e) {
            ILog.e(TAG, "login failed", e);
            // The exception is logged and turned into code -1 with its message and no data.
            result.code = -1;
            result.message = e.getMessage();
        }
        return result;
    }

    private static LoginResult parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        LoginResult loginResult = new LoginResult();
        // optString without a default gives an empty string for a missing key, while mobile,
        // mobileLocationCode and email below stay null when missing.
        loginResult.sid = data.optString("sid");
        loginResult.userId = data.optString("userId");
        loginResult.loginId = data.optString("loginId");
        loginResult.nick = data.optString("nick");
        loginResult.mobile = data.optString("mobile", null);
        loginResult.mobileLocationCode = data.optString("mobileLocationCode", null);
        loginResult.email = data.optString("email", null);
        return loginResult;
    }

    private void deliver(Result<LoginResult> result) {
        Activity activity = activityRef == null ? null : activityRef.get();
        // A null reference, a cleared or finishing page, or a missing listener each drop the
        // answer with only a log line.
        if (activity == null || activity.isFinishing() || listener == null) {
            ILog.d(TAG, "page gone, login answer " + result.code + " dropped");
            return;
        }
        if (result.isSuccess()) {
            // Example: "86-12345" gives "12345"; a bare "12345" has no '-', so indexOf gives -1
            // and substring(0) keeps it whole; anything with '@' is kept as typed, and a null id
            // stays null.
            String account = loginId == null || loginId.contains("@") ? loginId
                    : loginId.substring(loginId.indexOf('-') + 1);
            listener.loginSuccess(account);
        } else {
            listener.loginFail(result);
        }
    }
}
