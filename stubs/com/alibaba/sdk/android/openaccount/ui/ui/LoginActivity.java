// Stand-in for the sign-in SDK's login page (layout ali_sdk_openaccount_login): login id (with country code and
// history) and password; "next" logs in through the stand-in server and reports the session to the login callback
// the UI service holds. Subclasses restyle it in useCustomAttrs and may replace the buttons' listeners.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.LoginIdEditText;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    protected LoginIdEditText loginIdEdit;
    protected InputBox passwordEdit;
    protected TextView registerTV;
    protected OpenAccountService sessionManagerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkPages.applyStatusBar(this);
        setContentView(ResourceUtils.getRLayout(this, getLayoutName()));
        sessionManagerService = OpenAccountSDK.getService(OpenAccountService.class);
        loginIdEdit = (LoginIdEditText) findViewById("login_id");
        passwordEdit = (InputBox) findViewById("password");
        registerTV = (TextView) findViewById("register");
        SdkPages.hint(this, loginIdEdit, "ali_sdk_openaccount_text_loginId");
        SdkPages.hint(this, passwordEdit, "ali_sdk_openaccount_text_password");
        SdkPages.bindCountryChooser(this, loginIdEdit);

        final ListView history = (ListView) findViewById("input_history");
        history.setAdapter(loginIdEdit.getHistoryAdapter());
        history.setOnItemClickListener((parent, view, position, id) -> {
            loginIdEdit.getEditText().setText(String.valueOf(parent.getItemAtPosition(position)));
            history.setVisibility(View.GONE);
        });
        loginIdEdit.findViewById("open_history").setOnClickListener(v ->
                history.setVisibility(history.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById("next").setOnClickListener(this::login);
        findViewById("reset_password").setOnClickListener(this::forgetPassword);
        findViewById("imageview_account_back").setOnClickListener(v -> onBackPressed());
        useCustomAttrs(this, null);
    }

    protected String getLayoutName() {
        return "ali_sdk_openaccount_login";
    }

    /** Hook for subclasses to restyle the page; runs at the end of onCreate's set-up. */
    public void useCustomAttrs(Context context, AttributeSet attrs) {
    }

    /** The view with the given id name, or null. */
    public View findViewById(String name) {
        return findViewById(ResourceUtils.getRId(this, name));
    }

    /** The typed e-mail, or "countrycode-number" for a phone number. */
    public String getLoginId() {
        return SdkPages.loginId(loginIdEdit);
    }

    public LoginCallback getLoginCallback() {
        return OpenAccountUIServiceImpl._loginCallback;
    }

    public void login(View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", getLoginId());
        params.put("password", passwordEdit.getEditTextContent());
        SdkPages.call(this, "login", params, data -> {
            loginIdEdit.saveInputHistory(loginIdEdit.getEditTextContent().trim());
            LoginCallback callback = getLoginCallback();
            if (callback != null) {
                callback.onSuccess(sessionManagerService.getSession());
            }
            finishWithoutCallback();
        });
    }

    /** Opens the forgot-password page with the typed login id and the country code the page holds. */
    public void forgetPassword(View view) {
        Intent intent = new Intent(this, OpenAccountUIConfigs.MobileResetPasswordLoginFlow.resetPasswordActivityClazz);
        intent.putExtra("loginId", loginIdEdit.getEditTextContent().trim());
        intent.putExtra("countryCode", SdkPages.countryCode(loginIdEdit));
        startActivity(intent);
    }

    /** Opens the register page; its registration reports to the same login callback. */
    public void registerUser(View view) {
        OpenAccountSDK.getService(OpenAccountUIService.class).showRegister(this, getLoginCallback());
    }

    /** Leaves the page without telling the login callback that the user cancelled. */
    public void finishWithoutCallback() {
        finish();
    }

    @Override
    public void onBackPressed() {
        LoginCallback callback = getLoginCallback();
        if (callback != null) {
            callback.onFailure(Result.USER_CANCEL, "cancelled");
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("login_id", loginIdEdit.getEditTextContent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.SELECT_COUNTRY_REQUEST_CODE) {
            SdkPages.applyCountry(loginIdEdit, resultCode, data);
        }
    }
}
