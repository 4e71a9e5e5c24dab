// Stand-in for the sign-in SDK's "set a password" page of phone registration (layout
// ali_sdk_openaccount_set_password): sends the register token (extra "token") and the password to the stand-in
// server, which creates the account and signs it in; then RESULT_OK. The reset pages reuse it with their own call.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterFillPasswordActivity extends AppCompatActivity {
    protected InputBox passwordInputBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkPages.applyStatusBar(this);
        setContentView(ResourceUtils.getRLayout(this, "ali_sdk_openaccount_set_password"));
        passwordInputBox = findViewById(ResourceUtils.getRId(this, "password"));
        SdkPages.hint(this, passwordInputBox, "ali_sdk_openaccount_text_new_password");
        TextView title = findViewById(ResourceUtils.getRId(this, "title"));
        title.setText(ResourceUtils.getString(this, titleName()));
        findViewById(ResourceUtils.getRId(this, "imageview_account_back")).setOnClickListener(v -> finish());
        findViewById(ResourceUtils.getRId(this, "next")).setOnClickListener(v -> {
            Map<String, Object> params = params();
            params.put("password", passwordInputBox.getEditTextContent());
            SdkPages.call(this, api(), params, data -> {
                if (!isRegistration()) {
                    Toast.makeText(this, ResourceUtils.getString(this, "ali_sdk_openaccount_text_password_changed"),
                            Toast.LENGTH_SHORT).show();
                }
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    /** False on the reset pages: they change a password and show so. */
    protected boolean isRegistration() {
        return true;
    }

    protected String titleName() {
        return isRegistration() ? "ali_sdk_openaccount_text_set_password" : "ali_sdk_openaccount_text_reset_password";
    }

    protected String api() {
        return "register";
    }

    /** The call's parameters besides the password. */
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", getIntent().getStringExtra("token"));
        return params;
    }
}
