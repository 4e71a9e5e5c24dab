/*
 * Removes an account in three steps: the unregister RPC runs on the SDK's executor, its answer
 * comes back on the UI thread, and on success the session is logged out. The page is reached
 * through mView, which onDestory clears. Every later callback checks mView first, so nothing
 * reaches a closed page.
 */
package com.aliyun.iot.ilop.page.mine.user.handler;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.user.interfaces.IMineOARemoveAccountActivityImp;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes the signed-in account at the sign-in server ("unregister"), then ends the session; the page is told on
 * the main thread. Once the page is gone (onDestory) late answers are dropped.
 */
public class MineOARemoveAccountActivtyHandler {
    public static final String TAG = "MineOARemoveAccountActivtyHandler";

    public IMineOARemoveAccountActivityImp mView;

    public MineOARemoveAccountActivtyHandler(IMineOARemoveAccountActivityImp view) {
        mView = view;
    }

    public void unRegisterAccount() {
        UserInfo userInfo = LoginBusiness.getUserInfo();
        if (null == userInfo) {
            // With no user info the page is told of failure at once, on the calling thread, with a
            // null message.
            mView.onFailed(null);
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", userInfo.userId);
        final ExecutorService executor = OpenAccountSDK.getService(ExecutorService.class);
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                RpcResponse response;
                try {
                    // The RPC call blocks, which is why it runs inside postTask.
                    response = RpcUtils.invoke("unregisterRequest", params, "unregister");
                } catch (Exception e) {
                    ILog.e(TAG, "unregister failed", e);
                    // An exception becomes a response with code -1 and the exception's message, so
                    // onAnswer handles thrown and returned failures the same way.
                    response = new RpcResponse(-1, e.getMessage(), null);
                }
                final RpcResponse done = response;
                // The answer is passed to the UI thread so the page can update its views directly.
                executor.postUITask(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(done);
                    }
                });
            }
        });
    }

    private void onAnswer(RpcResponse response) {
        if (null == mView) {
            return;
        }
        // Any code other than Result.SUCCESS goes to onFailed with the server's message.
        if (response.code != Result.SUCCESS) {
            mView.onFailed(response.message);
            return;
        }
        // Both logout outcomes report onRemoveSuccess to the page.
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // The check is repeated because logout answers later, possibly after onDestory.
                if (null != mView) {
                    mView.onRemoveSuccess();
                }
            }

            @Override
            public void onLogoutFailed(int code, String message) {
                if (null != mView) {
                    mView.onRemoveSuccess();
                }
            }
        });
    }

    public void onDestory() {
        mView = null;
    }
}
