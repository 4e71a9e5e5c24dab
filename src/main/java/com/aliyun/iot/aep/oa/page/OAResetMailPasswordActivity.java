/*
 * Extends the SDK's reset page; it only wraps the context for the language and prefills the
 * loginId extra from mail_id.
 */
package com.aliyun.iot.aep.oa.page;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordActivity;
import com.aliyun.iot.aep.oa.OALanguageUtils;
import com.aliyun.iot.utils.MailHelper;

/**
 * Forgot-password page opened for the e-mail reset: the e-mail in extra "mail_id" is filled in
 * when it is one; "next" sends the reset code and opens the code page, and the page closes once
 * the new password is set.
 */
public class OAResetMailPasswordActivity extends ResetPasswordActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(OALanguageUtils.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String mail = getIntent().getStringExtra("mail_id");
        // The trimmed value is tested; a null extra is passed on as null.
        if (MailHelper.isEmail(mail == null ? null : mail.trim())) {
            getIntent().putExtra("loginId", mail.trim());
        }
        // Set before super.onCreate, so the parent page already sees loginId when it builds
        // itself.
        super.onCreate(savedInstanceState);
    }
}
