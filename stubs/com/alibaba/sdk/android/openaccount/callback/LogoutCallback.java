// Stand-in for the sign-in SDK's logout callback: told when the session has ended, or the failure.
package com.alibaba.sdk.android.openaccount.callback;

public interface LogoutCallback extends FailureCallback {
    void onSuccess();
}
