// Stand-in for the sign-in SDK's RPC answer: code (Result.SUCCESS or an error code), message and data object.
package com.alibaba.sdk.android.openaccount.rpc.model;

import org.json.JSONObject;

public class RpcResponse {
    public final int code;
    public final String message;
    /** Null on failure. */
    public final JSONObject data;

    public RpcResponse(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
