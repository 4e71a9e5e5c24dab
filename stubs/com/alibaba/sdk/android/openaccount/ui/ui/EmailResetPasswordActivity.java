// Stand-in for the sign-in SDK's "new password" page of the e-mail reset: sends the e-mail (extra "email"), the checked
// code (extra "emailToken") and the new password to the stand-in server; the user then logs in with it.
package com.alibaba.sdk.android.openaccount.ui.ui;

import java.util.HashMap;
import java.util.Map;

public class EmailResetPasswordActivity extends RegisterFillPasswordActivity {
    @Override
    protected boolean isRegistration() {
        return false;
    }

    @Override
    protected String api() {
        return "emailresetpassword";
    }

    @Override
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("email", getIntent().getStringExtra("email"));
        params.put("emailToken", getIntent().getStringExtra("emailToken"));
        return params;
    }
}
