// Stand-in for the sign-in SDK's "new password" page of the phone reset: sends the reset token (extra "token") and the
// new password to the stand-in server; the user then logs in with it. RESULT_OK once changed.
package com.alibaba.sdk.android.openaccount.ui.ui;

public class ResetPasswordPasswordActivity extends RegisterFillPasswordActivity {
    @Override
    protected boolean isRegistration() {
        return false;
    }

    @Override
    protected String api() {
        return "resetpassword";
    }
}
