// Stand-in for the sign-in SDK's register page (layout ali_sdk_openaccount_register): phone number with country code,
// "get code" sends the register SMS code, "next" checks it and opens the password page; once that page has signed the
// new account in, the page reports the session to getLoginCallback() and closes. Subclasses restyle it in
// doUseCustomAttrs and may replace the buttons' listeners.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {
    protected InputBox mobileInputBox;
    protected InputBox smsCodeInputBox;
    /** Captcha page address of the last send-code answer that asked for one. */
    protected String clientVerifyData;
    protected OpenAccountService sessionManagerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkPages.applyStatusBar(this);
        setContentView(ResourceUtils.getRLayout(this, "ali_sdk_openaccount_register"));
        sessionManagerService = OpenAccountSDK.getService(OpenAccountService.class);
        mobileInputBox = (InputBox) findViewById("mobile_input_box");
        smsCodeInputBox = (InputBox) findViewById("sms_code_input_box");
        mobileInputBox.findViewById("open_history").setVisibility(View.GONE);
        SdkPages.hint(this, mobileInputBox, "ali_sdk_openaccount_text_loginId");
        SdkPages.hint(this, smsCodeInputBox, "ali_sdk_openaccount_text_sms_code");
        SdkPages.bindCountryChooser(this, mobileInputBox);
        smsCodeInputBox.findViewById("send").setOnClickListener(v -> sendSmsCode());
        findViewById("send_message").setOnClickListener(v -> sendSmsCode());
        findViewById("next").setOnClickListener(v -> checkSmsCode());
        findViewById("imageview_account_back").setOnClickListener(v -> onBackPressed());
        TypedArray attrs = obtainStyledAttributes(new int[0]);
        doUseCustomAttrs(this, attrs);
        attrs.recycle();
    }

    /** Hook for subclasses to restyle the page; runs at the end of onCreate's set-up. */
    public void doUseCustomAttrs(Context context, TypedArray typedArray) {
    }

    /** The view with the given id name, or null. */
    public View findViewById(String name) {
        return findViewById(ResourceUtils.getRId(this, name));
    }

    public LoginCallback getLoginCallback() {
        return OpenAccountUIServiceImpl._loginCallback;
    }

    private Map<String, Object> mobile() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInputBox.getEditTextContent().trim());
        params.put("mobileLocationCode", SdkPages.countryCode(mobileInputBox));
        return params;
    }

    private void sendSmsCode() {
        SdkPages.call(this, "sendsmscodeforregister", mobile(), data -> {
            Toast.makeText(this, ResourceUtils.getString(this, "ali_sdk_openaccount_text_code_sent"),
                    Toast.LENGTH_SHORT).show();
            smsCodeInputBox.getEditText().requestFocus();
        });
    }

    private void checkSmsCode() {
        Map<String, Object> params = mobile();
        params.put("smsCode", smsCodeInputBox.getEditTextContent().trim());
        SdkPages.call(this, "checksmscodeforregister", params, data -> {
            Intent intent = new Intent(this, OpenAccountUIConfigs.MobileRegisterFlow.registerFillPasswordActivityClazz);
            intent.putExtra("token", data.optString("token"));
            intent.putExtra("loginId", mobileInputBox.getEditTextContent().trim());
            startActivityForResult(intent, RequestCode.FILL_PASSWORD_REQUEST_CODE);
        });
    }

    /** Told when the user leaves the page unfinished: the login callback hears of the cancel. */
    public void onUserCancel() {
        LoginCallback callback = getLoginCallback();
        if (callback != null) {
            callback.onFailure(Result.USER_CANCEL, "cancelled");
        }
    }

    public void finishWithoutCallback() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onUserCancel();
        super.onBackPressed();
    }

    /** A country answer sets the code; any other RESULT_OK after which the account is signed in ends the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.SELECT_COUNTRY_REQUEST_CODE) {
            SdkPages.applyCountry(mobileInputBox, resultCode, data);
        } else if (resultCode == RESULT_OK && sessionManagerService.getSession().isLogin()) {
            LoginCallback callback = getLoginCallback();
            if (callback != null) {
                callback.onSuccess(sessionManagerService.getSession());
            }
            finishWithoutCallback();
        }
    }
}
