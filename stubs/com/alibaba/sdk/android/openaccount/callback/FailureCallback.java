// Stand-in for the sign-in SDK's failure callback: told the error code and message of a failed call.
package com.alibaba.sdk.android.openaccount.callback;

public interface FailureCallback {
    void onFailure(int code, String message);
}
