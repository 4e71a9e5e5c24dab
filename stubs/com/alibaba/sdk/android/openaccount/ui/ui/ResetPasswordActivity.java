// Stand-in for the sign-in SDK's forgot-password page (layout ali_sdk_openaccount_reset_password): phone number (with
// country code) or e-mail (extras "loginId" and "countryCode" fill them in); "next" has the stand-in server send the
// reset code, then opens the code page the app set in OpenAccountUIConfigs.MobileResetPasswordLoginFlow.checkCodeActivityClazz, and
// closes once that flow reports RESULT_OK.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends AppCompatActivity {
    private InputBox loginIdBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkPages.applyStatusBar(this);
        setContentView(ResourceUtils.getRLayout(this, "ali_sdk_openaccount_reset_password"));
        loginIdBox = findViewById(ResourceUtils.getRId(this, "login_id"));
        loginIdBox.findViewById("open_history").setVisibility(View.GONE);
        SdkPages.hint(this, loginIdBox, "ali_sdk_openaccount_text_loginId");
        String loginId = getIntent().getStringExtra("loginId");
        if (loginId != null) {
            loginIdBox.getEditText().setText(loginId);
        }
        SdkPages.bindCountryChooser(this, loginIdBox);
        SdkPages.applyCountry(loginIdBox, RESULT_OK, getIntent());
        findViewById(ResourceUtils.getRId(this, "imageview_account_back")).setOnClickListener(v -> finish());
        findViewById(ResourceUtils.getRId(this, "next")).setOnClickListener(v -> sendCode());
    }

    private void sendCode() {
        String typed = loginIdBox.getEditTextContent().trim();
        final Intent intent = new Intent();
        intent.putExtra("entrance", getIntent().getStringExtra("entrance"));
        Map<String, Object> params = new HashMap<>();
        String api;
        if (SdkPages.isEmail(typed)) {
            api = "sendemailcodeforresetpassword";
            params.put("email", typed);
            intent.putExtra("type", "reset_password_mail").putExtra("mail", typed);
        } else {
            api = "sendsmscodeforresetpassword";
            params.put("mobile", typed);
            params.put("mobileLocationCode", SdkPages.countryCode(loginIdBox));
            intent.putExtra("type", "reset_password_phone").putExtra("mobile", typed)
                    .putExtra("mobileLocationCode", SdkPages.countryCode(loginIdBox));
        }
        SdkPages.call(this, api, params, data -> {
            Class<?> codePage = OpenAccountUIConfigs.MobileResetPasswordLoginFlow.checkCodeActivityClazz;
            if (codePage == null) {
                Log.e("ResetPasswordActivity", "no code page set in OpenAccountUIConfigs");
                return;
            }
            intent.setClass(this, codePage);
            startActivityForResult(intent, RequestCode.CHECK_CODE_REQUEST_CODE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.SELECT_COUNTRY_REQUEST_CODE) {
            SdkPages.applyCountry(loginIdBox, resultCode, data);
        } else if (requestCode == RequestCode.CHECK_CODE_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
