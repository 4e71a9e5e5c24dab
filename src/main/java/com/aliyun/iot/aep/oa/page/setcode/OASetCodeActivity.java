/*
 * Drives the screen where the user types a six-digit verification code for phone or mail
 * registration or password reset, with the flow chosen by the "type" intent extra. Completed input
 * goes through chechCode to the presenter, which answers through the view callbacks: success opens
 * the next step, and failure may open a double-check web page whose result returns in
 * onActivityResult and is sent again to the presenter with session data. The canJump flag is
 * cleared when a next screen starts and set again in onResume, so one code entry cannot open the
 * next screen twice. smsCode and smsToken carry the last code and the reset trust token between
 * these callbacks.
 */
package com.aliyun.iot.aep.oa.page.setcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.model.CheckSmsCodeForRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.CheckSmsCodeForResetPasswordResult;
import com.alibaba.sdk.android.openaccount.ui.model.EmailRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginDoubleCheckWebActivity;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.iot.utils.KeyboardUtil;
import com.aliyun.iot.aep.oa.page.OARegisterEmailActivity;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.aep.widget.VerificationAction;
import com.aliyun.iot.aep.widget.VerificationCodeEditText;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置验证码
 */
public class OASetCodeActivity extends BaseActivity implements OASetCodeContract.OASetCodeView, View.OnClickListener {
    /**
     * Created in onCreate and released through clear() in onDestroy before the superclass call.
     */
    public OASetCodePresenter presenter;
    /**
     * True while this screen may start a follow-up screen. The success and mail callbacks set it
     * to false, and onResume sets it back to true, so returning to the page allows the code to be
     * checked again.
     */
    public boolean canJump = true;
    public static final String TAG = "OARegisterActivity";
    /**
     * Filled from intent extras in onCreate. type selects which of the four flows
     * ("register_phone", "register_mail", "reset_password_phone", "reset_password_mail") the
     * branches below follow, and smsToken is set only by CheckFailForResetPassword.
     */
    public String mobileLocationCode, mobile, type, mail,mEntrance, smsToken;
    public ImageView imageview_account_back;
    /**
     * Holds the last code read by chechCode. It is reused when a double-check result comes back
     * and is passed on to the mail screens; ClearCode empties it.
     */
    public String smsCode;
    public VerificationCodeEditText verifieditText;
    public TextView codeTipsTV;

    /**
     * Binds the back arrow and the tip text to onClick and hooks code completion to chechCode. It
     * also shows the soft keyboard through a runnable posted on the field with a 100 ms delay.
     */
    private void initEvent() {
        imageview_account_back = findViewById(R.id.imageview_account_back);
        verifieditText = findViewById(R.id.verifi_edit);
        verifieditText.setCursorVisible(false);
        codeTipsTV = findViewById(R.id.tv_code_tips_2);
        imageview_account_back.setOnClickListener(this);
        codeTipsTV.setOnClickListener(this);
        verifieditText.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {

            @Override
            public void onInputCompleted(CharSequence charSequence) {
                // Skips the check while a follow-up screen has already been started from this one.
                if (canJump) {
                    chechCode();
                }

            }

            @Override
            public void onVerCodeChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        verifieditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtil.showInput(verifieditText, OASetCodeActivity.this);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali_sdk_openaccount_setcode);
        // Read before initEvent, while the other extras are read after the presenter is created;
        // entrance is forwarded only to the reset-password screens.
        mEntrance = getIntent().getStringExtra("entrance");
        initEvent();
        StatusBarUtil.setTranslucentStatus(this);
        presenter = new OASetCodePresenter(this, getApplicationContext());
        mobileLocationCode = getIntent().getStringExtra("mobileLocationCode");
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");
        mail = getIntent().getStringExtra("mail");

    }

    @Override
    public void onDestroy() {
        presenter.clear();
        super.onDestroy();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any started screen allows the next code check and jump again.
        canJump = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard that initEvent showed once the screen is stopped.
        KeyboardUtil.hideInput(this, verifieditText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from CheckSuccess or CheckSuccessMailResetPassword, request 2 from
        // JumpMailRegister, and request 3 from CheckSuccessForResetPassword. When that next step
        // returns OK, this screen passes RESULT_OK up and closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        else if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        else if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Result of the double-check page opened for a failed phone reset check
        // (CheckFailForResetPassword) or a failed mail reset send (SendFailMailResetPassword).
        // Only an OK result whose action extra is "nocaptcha" is acted on.
        if (requestCode == RequestCode.NO_CAPTCHA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (type.equals("reset_password_phone")) {
                    if (data != null && "nocaptcha".equals(data.getStringExtra("action"))) {
                        String cSessionId = data.getStringExtra("cSessionId");
                        String nocToken = data.getStringExtra("nocToken");
                        String sig = data.getStringExtra("sig");
                        // Repeats the chechCode request with the session id, token and signature
                        // from the page, plus the trust token saved by CheckFailForResetPassword,
                        // and reuses the code kept in smsCode.
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("mobileLocationCode", mobileLocationCode);
                        maps.put("mobile", mobile);
                        maps.put("cSessionId", cSessionId);
                        maps.put("nocToken", nocToken);
                        maps.put("sig", sig);
                        maps.put("smsToken", smsToken);
                        presenter.CheckSmsCode(getApplicationContext(), maps, smsCode, type);
                    }
                } else if (type.equals("reset_password_mail")) {
                    if (resultCode == RESULT_OK && data != null && "nocaptcha".equals(data.getStringExtra("action"))) {
                        String cSessionId = data.getStringExtra("cSessionId");
                        String nocToken = data.getStringExtra("nocToken");
                        String sig = data.getStringExtra("sig");
                        // Sends the reset mail again, this time carrying the session data returned
                        // by the double-check page.
                        presenter.SendMailSmsCodeForResetPassword(getApplicationContext(), cSessionId, nocToken, sig, mail);
                    }
                }

            }
        } else if (requestCode == RequestCode.REGISTER_NO_CAPTCHA_REQUEST_CODE) {
            // Result of the page opened by CheckFail for phone registration; the code check is
            // repeated with the captcha data added.
            if (resultCode == RESULT_OK && type.equals("register_phone")) {
                if (data != null && "nocaptcha".equals(data.getStringExtra("action"))) {
                    String cSessionId = data.getStringExtra("cSessionId");
                    String nocToken = data.getStringExtra("nocToken");
                    String sig = data.getStringExtra("sig");
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("mobileLocationCode", mobileLocationCode);
                    maps.put("mobile", mobile);
                    maps.put("cSessionId", cSessionId);
                    maps.put("nocToken", nocToken);
                    maps.put("sig", sig);
                    presenter.CheckSmsCode(getApplicationContext(), maps, smsCode, type);
                }
            }
        } else {
            // Every other request code, including 1, 2 and 3, reaches this branch. For mail
            // registration, a result code of -2 empties the entered code so it can be typed again.
            if (type.equals("register_mail")) {
                if (resultCode == -2) {
                    ClearCode();
                }
            }

        }
    }


    @Override
    public void CheckFail(Result<CheckSmsCodeForRegisterResult> result) {
        CheckSmsCodeForRegisterResult checkSmsCodeForRegisterResult = result.data;
        // Opens the double-check web page at the clientVerifyData address from the failed
        // registration check, with a callback parameter appended and the result message as title.
        // Its answer comes back under REGISTER_NO_CAPTCHA_REQUEST_CODE.
        Uri.Builder builder = Uri.parse(checkSmsCodeForRegisterResult.clientVerifyData).buildUpon();
        builder.appendQueryParameter("callback", "https://www.alipay.com/webviewbridge");
        Intent double_check_intent = new Intent(this, LoginDoubleCheckWebActivity.class);
        double_check_intent.putExtra("url", builder.toString());
        double_check_intent.putExtra("title", result.message);
        double_check_intent.putExtra("callback", "https://www.alipay.com/webviewbridge");
        this.startActivityForResult(double_check_intent, RequestCode.REGISTER_NO_CAPTCHA_REQUEST_CODE);

    }

    @Override
    public void CheckFailForResetPassword(Result<CheckSmsCodeForResetPasswordResult> result) {
        CheckSmsCodeForResetPasswordResult checkSmsCodeForResetPasswordResult = result.data;
        // Kept so the retry in onActivityResult can send it as smsToken.
        smsToken = checkSmsCodeForResetPasswordResult.smsCheckTrustToken;
        Uri.Builder builder = Uri.parse(checkSmsCodeForResetPasswordResult.clientVerifyData).buildUpon();
        builder.appendQueryParameter("callback", "https://www.alipay.com/webviewbridge");
        Intent double_check_intent = new Intent(this, LoginDoubleCheckWebActivity.class);
        double_check_intent.putExtra("url", builder.toString());
        double_check_intent.putExtra("title", result.message);
        double_check_intent.putExtra("callback", "https://www.alipay.com/webviewbridge");
        this.startActivityForResult(double_check_intent, RequestCode.NO_CAPTCHA_REQUEST_CODE);

    }

    @Override
    public void CheckFailMailResetPassword(Result<EmailRegisterResult> result) {
        // Opens the mail register screen only once, without extras; canJump blocks a second launch
        // until onResume.
        if (canJump) {
            canJump = false;
            Intent intent = new Intent(OASetCodeActivity.this, OARegisterEmailActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void CheckSuccess(Result<CheckSmsCodeForRegisterResult> result) {
        // canJump is cleared even when no screen is started, so later completions are ignored
        // until onResume.
        if (canJump) {
            CheckSmsCodeForRegisterResult checkSmsCodeForRegisterResult = result.data;
            // The password screen receives the token from the check result, and its OK result
            // comes back as request 1.
            Intent intent = new Intent(this, OpenAccountUIConfigs.MobileRegisterFlow.registerFillPasswordActivityClazz);
            intent.putExtra("token", checkSmsCodeForRegisterResult.token);
            intent.putExtra("loginId", mobile);
            startActivityForResult(intent, 1);
        }
        canJump = false;
    }

    @Override
    public void CheckSuccessForResetPassword(Result<CheckSmsCodeForResetPasswordResult> result) {
        if (canJump) {
            canJump = false;
            CheckSmsCodeForResetPasswordResult checkSmsCodeForResetPasswordResult = result.data;
            Intent intent = new Intent(this, OpenAccountUIConfigs.MobileResetPasswordLoginFlow.resetPasswordPasswordActivityClazz);
            intent.putExtra("token", checkSmsCodeForResetPasswordResult.token);
            intent.putExtra("loginId", mobile);
            intent.putExtra("entrance", mEntrance);
            // Request 3 lets onActivityResult finish this screen when the reset completes.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void CheckSuccessMailResetPassword(Result<EmailRegisterResult> result) {
        if (canJump) {
            canJump = false;
            Intent intent = new Intent(this, OpenAccountUIConfigs.EmailResetPasswordLoginFlow.resetPasswordActivityClazz);
            // For a mail reset, the typed code itself is passed on as the email token.
            intent.putExtra("emailToken", smsCode);
            intent.putExtra("email", mail);
            intent.putExtra("entrance", mEntrance);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void ClearCode() {
        // Resets the field and its focus so a fresh code can be typed, and empties smsCode to
        // match.
        verifieditText.setText("");
        verifieditText.requestFocus();
        smsCode = "";
    }

    @Override
    public void JumpMailRegister() {
        if (canJump) {
            canJump = false;
            Intent intent = new Intent(OASetCodeActivity.this, OARegisterEmailActivity.class);
            intent.putExtra("mail", mail);
            intent.putExtra("smsCode", smsCode);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void SendFailMailResetPassword(Result<SendEmailResult> result) {
        SendEmailResult sendEmailResult = result.data;
        // The verify address is inside checkCodeResult of the send result. The page answers under
        // NO_CAPTCHA_REQUEST_CODE, which leads to the reset_password_mail branch.
        Uri.Builder builder = Uri.parse(sendEmailResult.checkCodeResult.clientVerifyData).buildUpon();
        builder.appendQueryParameter("callback", "https://www.alipay.com/webviewbridge");
        Intent double_check_intent = new Intent(this, LoginDoubleCheckWebActivity.class);
        double_check_intent.putExtra("url", builder.toString());
        double_check_intent.putExtra("title", result.message);
        double_check_intent.putExtra("callback", "https://www.alipay.com/webviewbridge");
        this.startActivityForResult(double_check_intent, RequestCode.NO_CAPTCHA_REQUEST_CODE);
    }

    @Override
    public void countDownPhoneRegisterComplete() {
        // When the countdown ends, the tip shows the resend text; tapping it goes through onClick
        // and asks the presenter for a new code.
        codeTipsTV.setText(String.format(ResourceUtils.getString(this, "account_sms_input_code_resend")));
    }

    @Override
    public void countDownPhoneRegisterOngoing(int i) {
        // i is the remaining count that is inserted into the countdown text.
        codeTipsTV.setText(String.format(ResourceUtils.getString(this, "ali_sdk_openaccount_text_count_down"), i));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageview_account_back) {
            finish();
        } else if (view.getId() == R.id.tv_code_tips_2) {
            // Tapping the tip requests a new code for the current flow. The mail reset send starts
            // with no captcha data, which arrives only later through onActivityResult.
            if (type.equals("register_phone"))
                presenter.SendPhoneSmsCode(getApplicationContext(), mobileLocationCode, mobile);
            else if (type.equals("register_mail"))
                presenter.SendMailRegisterSmsCode(this, mail);
            else if (type.equals("reset_password_phone"))
                presenter.SendPhoneSmsCodeForResetPassword(getApplicationContext(), mobileLocationCode, mobile);
            else if (type.equals("reset_password_mail"))
                presenter.SendMailSmsCodeForResetPassword(getApplicationContext(), null, null, null, mail);
        }
    }

    private void chechCode() {
        // An empty field or any length other than six returns without a request, so a
        // five-character entry does nothing.
        smsCode = verifieditText.getText().toString();
        if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6)
            return;
        // Each flow needs its account identifiers; when they are missing, no branch matches and
        // the code is not checked.
        Map<String, Object> maps = new HashMap<String, Object>();
        if (type.equals("register_phone") && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(mobileLocationCode)) {
            maps.put("mobileLocationCode", mobileLocationCode);
            maps.put("mobile", mobile);
            presenter.CheckSmsCode(getApplicationContext(), maps, smsCode, type);
        } else if (type.equals("register_mail") && !TextUtils.isEmpty(mail)) {
            maps.put("mail", mail);
            presenter.CheckSmsCode(getApplicationContext(), maps, smsCode, type);
        } else if (type.equals("reset_password_phone") && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(mobileLocationCode)) {
            maps.put("mobileLocationCode", mobileLocationCode);
            maps.put("mobile", mobile);
            // The first reset check sends an empty trust token; the real one arrives only through
            // CheckFailForResetPassword.
            maps.put("smsToken", "");
            presenter.CheckSmsCode(getApplicationContext(), maps, smsCode, type);
        } else if (type.equals("reset_password_mail") && !TextUtils.isEmpty(mail)) {
            maps.put("mail", mail);
            presenter.CheckSmsCode(getApplicationContext(), maps, smsCode, type);
        }

    }


}
