/*
 * Reuses the sign-in SDK's fill-password page and changes only three things: the language of its
 * context, the server api name and the request parameters taken from the intent's extras.
 */
package com.aliyun.iot.aep.oa.page;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterFillPasswordActivity;
import com.aliyun.iot.aep.oa.OALanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Password page of the e-mail registration: registers the e-mail (extra "mail") with the checked
 * code (extra "smsCode") and the password typed here; the new account is signed in and the page
 * ends with RESULT_OK.
 */
public class OARegisterEmailActivity extends RegisterFillPasswordActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapped before super, so every resource of this page resolves in the account pages'
        // locale.
        super.attachBaseContext(OALanguageUtils.attachBaseContext(newBase));
    }

    @Override
    protected String api() {
        return "emailregister";
    }

    @Override
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        // Extras are read on each call; a missing extra puts a null value into the map.
        params.put("email", getIntent().getStringExtra("mail"));
        params.put("emailToken", getIntent().getStringExtra("smsCode"));
        return params;
    }
}
