// Stand-in for the sign-in SDK's service lookup: the session service, the executor (one background thread + main
// thread), the OAuth service (answered by the sign-in stand-in server) and the UI service.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;

import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OpenAccountSDK {
    private static final String TAG = "OpenAccountSDK";

    private static final OpenAccountService SESSION = new OpenAccountService() {
        @Override
        public OpenAccountSession getSession() {
            return new OpenAccountSession();
        }

        @Override
        public void logout(Context context, final LogoutCallback callback) {
            LoginBusiness.logout(new ILogoutCallback() {
                @Override
                public void onLogoutSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onLogoutFailed(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
        }
    };

    private static final java.util.concurrent.ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "openaccount");
        thread.setDaemon(true);
        return thread;
    });

    private static final ExecutorService EXECUTOR = new ExecutorService() {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void postTask(Runnable task) {
            BACKGROUND.execute(task);
        }

        @Override
        public void postUITask(Runnable task) {
            main.post(task);
        }
    };

    private static final OauthService OAUTH = new OauthService() {
        @Override
        public void oauth(Activity activity, final LoginCallback callback) {
            EXECUTOR.postTask(() -> {
                final RpcResponse answer = RpcUtils.invoke("oauthRequest", new HashMap<String, Object>(), "oauthlogin");
                EXECUTOR.postUITask(() -> {
                    if (callback == null) {
                        return;
                    }
                    if (answer.code == Result.SUCCESS) {
                        callback.onSuccess(SESSION.getSession());
                    } else {
                        callback.onFailure(answer.code, answer.message);
                    }
                });
            });
        }

        @Override
        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "authorizeCallback " + requestCode + "/" + resultCode + ": no provider page is open");
        }
    };

    private static final OpenAccountUIService UI = new OpenAccountUIServiceImpl();

    /** Null for a service the stand-in does not offer. */
    public static <T> T getService(Class<T> type) {
        Object service = null;
        if (type == OpenAccountService.class) {
            service = SESSION;
        } else if (type == ExecutorService.class) {
            service = EXECUTOR;
        } else if (type == OauthService.class) {
            service = OAUTH;
        } else if (type == OpenAccountUIService.class) {
            service = UI;
        }
        return type.cast(service);
    }

    /** Test hook: waits until every task posted to the background thread so far has run. */
    public static void awaitIdleForTests() throws Exception {
        BACKGROUND.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }
}
