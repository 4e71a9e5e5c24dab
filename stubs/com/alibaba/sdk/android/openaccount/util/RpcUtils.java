// Stand-in for the sign-in SDK's RPC client: hands each call (API name + parameters) to the in-process sign-in server
// (signin.Accounts) and, when the answer carries a session (data "sid"), signs the account in through LoginBusiness.
// Call it off the main thread, as the pages' tasks do.
package com.alibaba.sdk.android.openaccount.util;

import android.util.Log;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import signin.Accounts;

public class RpcUtils {
    private static final String TAG = "RpcUtils";

    /** target names the request object of the call; the stand-in server needs only the API name and parameters. */
    public static RpcResponse invoke(String target, Map<String, Object> params, String api) {
        RpcResponse response = Accounts.call(api, params == null ? new HashMap<String, Object>() : params);
        Log.d(TAG, api + " (" + target + ") -> " + response.code + " " + response.message);
        if (response.code == Result.SUCCESS && response.data != null && response.data.has("sid")) {
            JSONObject data = response.data;
            UserInfo user = new UserInfo();
            user.userId = data.optString("userId");
            user.userNick = data.optString("nick");
            user.userPhone = data.optString("mobile", null);
            user.userEmail = data.optString("email", null);
            LoginBusiness.signIn(user);
        }
        return response;
    }

    /** The same call; the risk-control data a real client adds has no use for the stand-in server. */
    public static RpcResponse invokeWithRiskControlInfo(String target, Map<String, Object> params, String api) {
        return invoke(target, params, api);
    }
}
