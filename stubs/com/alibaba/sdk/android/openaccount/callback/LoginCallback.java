// Stand-in for the sign-in SDK's login callback: the session after a login or registration, or the failure.
package com.alibaba.sdk.android.openaccount.callback;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface LoginCallback extends FailureCallback {
    void onSuccess(OpenAccountSession session);
}
