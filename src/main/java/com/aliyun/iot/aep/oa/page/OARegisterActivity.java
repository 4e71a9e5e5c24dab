/*
 * Runs a registration screen, built on the SDK's RegisterActivity, that takes either an email
 * address or a phone number and requests a verification code for it. updateOriginalOAView, run
 * from doUseCustomAttrs, restyles and hides parts of the inherited layout and installs the send
 * button. That button sends email input to SendCodeRegisterMailTask and any other input to the
 * inner SendSmsCodeForRegisterTask. A successful send opens OASetCodeActivity after a short delay,
 * while codes 4013, 28611, 28609 and 28610 show a dialog that offers the login screen. The
 * selected country code lives in phoneCode, and EventBus links this screen to others: it listens
 * for FISH_PHONE_ACT and posts FISH_EMAIL_ACT from finish unless that event closed it.
 */
package com.aliyun.iot.aep.oa.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;
import com.alibaba.sdk.android.openaccount.ui.model.SendSmsCodeForRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.task.TaskWithToastMessage;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginDoubleCheckWebActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.RegisterActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.LinkAlertChinaMainlandAgreementDialog;
import com.aliyun.iot.aep.Util.CenterAlignImageSpan;
import com.aliyun.iot.utils.DensityUtil;
import com.aliyun.iot.utils.KeyboardUtil;
import com.aliyun.iot.utils.SoftHideKeyBoardUtil;
import com.aliyun.iot.aep.oa.OALanguageUtils;
import com.aliyun.iot.aep.oa.page.setcode.OASetCodeActivity;
import com.aliyun.iot.aep.oa.page.task.SendCodeRegisterMailTask;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.event.OAEventMessage;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkAlertOverseasAgreementDialog;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.LoginUtils;
import com.aliyun.iot.utils.MailHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import android.support.v7.app.AppCompatDelegate;

public class OARegisterActivity extends RegisterActivity {
    public static final String TAG                                 = "OA-OARegisterActivity";
    /**
     * Visible country-code label. Both places that set its text also set phoneCode, so it reads
     * "+" followed by that code, e.g. "+86".
     */
    public               TextView selectCountryNumTV;
    public               TextView mAagreementTv;
    public               TextView sendMessageTV;
    public               TextView tvRegisterChenge;
    /**
     * Inherited country views that updateOriginalOAView looks up inside mobileInputBox; they stay
     * null until that method runs, hence the null checks wherever they are used.
     */
    public               TextView chosedCountryNumTV;
    public               TextView chosedCountryNumSubTV;
    public               ImageView countryChooseTV;
    /**
     * Each tap in showAgreement builds a new dialog and replaces the instance held in these
     * fields.
     */
    public               LinkAlertChinaMainlandAgreementDialog linkAlertChinaMainlandAgreementDialog;
    public               LinkAlertOverseasAgreementDialog linkAlertOverseasAgreementDialog;
    /**
     * Country calling code sent as mobileLocationCode with the SMS request and passed on to
     * OASetCodeActivity; it stays empty if CountryUtils returns null and no result has supplied
     * one.
     */
    public String phoneCode = "";
    /**
     * Cleared only when FISH_PHONE_ACT arrives, so finish skips posting FISH_EMAIL_ACT in that
     * case; every other way of closing posts it.
     */
    public boolean isBack = true;

    /**
     * Sets the string as the type of a new OAEventMessage and posts it on the default EventBus;
     * finish is the only caller.
     */
    private void sendOAMessage(String message){
        OAEventMessage oaEventMessage = new OAEventMessage();

        oaEventMessage.type = message;

        EventBus.getDefault().post(oaEventMessage);
    }

    /**
     * Writes TextView's private mCursorDrawableRes field through reflection to change the input's
     * cursor drawable; any failure, such as the field not existing, is swallowed and the default
     * cursor stays.
     */
    private void setCursorStyle() {

        try{
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mobileInputBox.getEditText(), R.drawable.account_edit_text_cursor);
        }catch (Exception ignore){
        }
    }

    private void showAgreement() {
            // Picks the mainland agreement dialog when the selected country code is exactly
            // "86", otherwise the overseas one. Both are cancelable and are shown
            // with 40dp converted to pixels, e.g. 80px at density 2.0.
            if ("86".equals(CountryUtils.getSelectedCountryCode())) {
                linkAlertChinaMainlandAgreementDialog = new LinkAlertChinaMainlandAgreementDialog.Builder(this)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setShowCloseBtn(true)
                        .setCloseClickTextColor(R.color.color_custom_action)
                        .create();
                int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,this.getResources().getDisplayMetrics());
                linkAlertChinaMainlandAgreementDialog.show(width);
            } else {
                linkAlertOverseasAgreementDialog = new LinkAlertOverseasAgreementDialog.Builder(this)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle(getResources().getString(R.string.mine_about_service_protocol))
                        .setUrl(getResources().getString(R.string.ilop_privacy_policy_url_oversea))
                        .setOnClick(getResources().getString(R.string.com_alibaba_sdk_android_openaccount_close_message),
                                new LinkAlertOverseasAgreementDialog.OnClickListener() {
                                    // The close action only dismisses the dialog; nothing is
                                    // recorded about the agreement.
                                    @Override
                                    public void onClick(LinkAlertOverseasAgreementDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .setCommitColorText(R.color.color_custom_action)
                        .create();
                int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,this.getResources().getDisplayMetrics());
                linkAlertOverseasAgreementDialog.show(width);
            }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place for anything the base class
        // sets up during its own creation.
        OpenAccountUIConfigs.statusBarDarkMode = false;
        super.onCreate(savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(this);
        mAagreementTv = findViewById(R.id.tv_agreement);
        selectCountryNumTV = findViewById(R.id.tv_select_country_num);
        selectCountryNumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hidden inherited selector is clicked programmatically, so the base class's
                // own country picker is reused rather than a new one opened here.
                if(chosedCountryNumTV != null){
                    //进入选择国家界面前先隐藏键盘
                    KeyboardUtil.hideInput(OARegisterActivity.this, mobileInputBox.getEditText());
                    //延迟打开选择国家界面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chosedCountryNumTV.performClick();
                        }
                    }, 100);
                }

            }
        });
        tvRegisterChenge = findViewById(R.id.tv_register_chenge);
        // The inherited country views are hidden because selectCountryNumTV takes their place; the
        // null checks cover the case where updateOriginalOAView has not assigned them.
        if (chosedCountryNumTV != null) {
            chosedCountryNumTV.setVisibility(View.GONE);
        }
        if (countryChooseTV != null) {
            countryChooseTV.setVisibility(View.GONE);
        }
        if (chosedCountryNumSubTV != null) {
            chosedCountryNumSubTV.setVisibility(View.GONE);
        }
        // A null code leaves phoneCode empty and the label showing its layout text.
        String countryCode = CountryUtils.getSelectedCountryCode();
        if (countryCode != null) {
            phoneCode = countryCode;
            selectCountryNumTV.setText("+" + countryCode);
        }
        // The SDK app bar is hidden, and the layout's own back image closes the screen through
        // finish, which may post FISH_EMAIL_ACT.
        findViewById(R.id.aliuser_appbar).setVisibility(View.GONE);
        findViewById(R.id.imageview_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出注册页面
                finish();
            }
        });

        mobileInputBox.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the field holds at least one character;
                // whitespace alone still enables it, even though the send path trims it away
                // later.
                if (editable.toString().length() == 0) {
                    sendMessageTV.setEnabled(false);
                } else {
                    sendMessageTV.setEnabled(true);
                }
            }
        });

        // Posted on the field with a 100 ms delay instead of being called directly, so it runs
        // after onCreate has returned.
        mobileInputBox.getEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showInput(mobileInputBox.getEditText(), OARegisterActivity.this);
            }
        }, 100);

        // Uses the EventBus register form that names the handler method, oaMessageEvent, for
        // OAEventMessage; onDestroy unregisters, and the two calls must stay paired.
        EventBus.getDefault().register(this, "oaMessageEvent", OAEventMessage.class, new Class[0]);

        mAagreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showAgreement();
            }
        });

        // Appends a space and a placeholder character, then covers that last character with the
        // check icon. For example, a four-letter string becomes six characters and the span covers
        // index 5 to 6. The drawable bounds come from its minimum size, so the span has an area to
        // draw in.
        SpannableString ss = new SpannableString(getResources().getString(R.string.ViewServiceAgreement) + " ?");
        Drawable d = getResources().getDrawable(R.drawable.icon_register_check);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        ss.setSpan(new CenterAlignImageSpan(d), ss.length() - 1, ss.length(), ImageSpan.ALIGN_BASELINE);
        mAagreementTv.setText(ss);
    }


    /**
     * Shows a dialog whose message is the account_already string. Cancel only dismisses it. The
     * login button dismisses it, passes the typed text to LoginUtils.OpenLoginActivity with the
     * COUNTRY_LIST tag and then finishes this screen, which also posts FISH_EMAIL_ACT if isBack is
     * still set.
     */
    private void tipsCanCellate(){
        new LinkAlertDialog.Builder(this)
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.account_already))
                .setNegativeButton(getString(R.string.component_cancel),
                        AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener(){
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.ali_sdk_openaccount_text_login),
                        AApplication.getInstance().getResources().getColor(R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                String str = mobileInputBox.getEditText().getText().toString();
                                LoginUtils.OpenLoginActivity(new WeakReference<>(OARegisterActivity.this), "COUNTRY_LIST",str, getApplicationContext());
                                finish();
                            }
                        }
                )
                .create()
                .show();
    }
    /**
     * Runs SendCodeRegisterMailTask for an email address. Success leads to sendCodeSuccess, and
     * codes 4013, 28611, 28609 and 28610 lead to the login dialog. Any other failure goes to the
     * web verification flow in sendCodeFail, and a null result shows nothing.
     */
    public void sendSMSCodeMail(Activity activity, String edtTextContent) {
        SendCodeRegisterMailTask sendCodeTast = new SendCodeRegisterMailTask(activity, null,null, null, edtTextContent);
        sendCodeTast.setSendCodeMailListener(new SendCodeRegisterMailTask.OnSendCodeMailListener() {
            @Override
            public void onFail(com.alibaba.sdk.android.openaccount.model.Result<SendEmailResult> sendSmsCodeResult) {
                if (sendSmsCodeResult != null) {
                    if (sendSmsCodeResult.code == 4013 ||
                            sendSmsCodeResult.code == 28611 ||
                            sendSmsCodeResult.code == 28609 ||
                            sendSmsCodeResult.code == 28610) {
                        KeyboardUtil.hideInput(OARegisterActivity.this, mobileInputBox);
                        tipsCanCellate();
                    } else {
                        sendCodeFail(sendSmsCodeResult);
                    }
                }
            }
            @Override
            public void onSuccess() {
                sendCodeSuccess();
            }
        });
        sendCodeTast.execute();
    }
    /**
     * The address is read from the field when the delayed runnable fires, not when the code was
     * sent, so any edit made within the 100 ms is what OASetCodeActivity receives under request
     * code 2.
     */
    public void sendCodeSuccess(){
        KeyboardUtil.hideInput(OARegisterActivity.this, mobileInputBox);

        //延迟打开设置验证码界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OARegisterActivity.this , OASetCodeActivity.class);
                intent.putExtra("type", "register_mail");
                intent.putExtra("mail", mobileInputBox.getEditText().getText().toString().trim());
                startActivityForResult(intent, 2);
            }
        }, 100);
    }

    /**
     * Builds the verification page address from data.checkCodeResult.clientVerifyData, so the
     * result must carry both objects. Uri.Builder appends the callback as an encoded query
     * parameter, the same callback also travels as its own extra, and the result's message becomes
     * the page title.
     */
    public void sendCodeFail(com.alibaba.sdk.android.openaccount.model.Result<SendEmailResult> smsCodeResult){
        Uri.Builder buider;
        buider = Uri.parse(smsCodeResult.data.checkCodeResult.clientVerifyData).buildUpon();
        String callBackUrl = "https://www.alipay.com/webviewbridge";
        String returnUrl = buider.appendQueryParameter("callback", callBackUrl)
                .toString();

        Intent intent = new Intent(OARegisterActivity.this, LoginDoubleCheckWebActivity.class);
        intent.putExtra("url", returnUrl);
        intent.putExtra("title", smsCodeResult.message);
        intent.putExtra("callback", callBackUrl);
        startActivityForResult(intent, RequestCode.NO_CAPTCHA_REQUEST_CODE);
    }
    /**
     * Restyles views that the base RegisterActivity created, finding them by SDK ids. The edit
     * text, icon, divider, code field and old send button lookups are null-checked, so a miss
     * skips only that step. It also captures the country views that onCreate hides and installs
     * the handler on send_message.
     */
    private void updateOriginalOAView() {

        EditText editText = (EditText) mobileInputBox.findViewById(R.id.input);
        if(editText != null) {
            editText.setTextSize(16);
            editText.setTextColor(getResources().getColor(R.color.color_custom_account_input_edit_text));
            editText.setEllipsize(TextUtils.TruncateAt.END);
            editText.setLines(1);
            editText.setHint(R.string.ali_sdk_openaccount_text_loginId);
            editText.setHintTextColor(getResources().getColor(R.color.color_custom_account_input_edit_hint));
        }
        chosedCountryNumTV = (TextView) mobileInputBox.findViewById(R.id.edt_chosed_country_num);
        chosedCountryNumSubTV = (TextView) mobileInputBox.findViewById(R.id.edt_chosed_country_num_sub);
        countryChooseTV = (ImageView) mobileInputBox.findViewById(R.id.country_choose_btn);
        //设置图标
        View iconView = smsCodeInputBox.findViewById(R.id.left_icon);
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        //去除中间的竖线
        View lin = smsCodeInputBox.getChildAt(1);
        if (lin != null) {
            lin.setVisibility(View.GONE);
        }
        //提示文字样式设置
        EditText safeEditText = smsCodeInputBox.getEditText();
        if (safeEditText != null) {
            safeEditText.setHint("");
            safeEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            safeEditText.setTextColor(Color.WHITE);
        }
        // A negative right margin of 10 dp lets the input extend 10 dp past its slot on the right,
        // e.g. -30 px at density 3.0.
        LinearLayout.LayoutParams safeLeftLp = (LinearLayout.LayoutParams) smsCodeInputBox.getInputBoxWithClear().getLayoutParams();
        //设置左右边距
        safeLeftLp.setMargins(0,0,-DensityUtil.dip2px(this,10),0);
        //获取验证码按钮
        sendMessageTV = (TextView) findViewById(R.id.send_message);
        sendMessageTV.setOnClickListener(new NetworkCheckOnClickListener() {
            @Override
            public void afterCheck(View v) {
                String edtTextContent = mobileInputBox.getEditTextContent().trim();
                // Only input that MailHelper.isEmail accepts takes the mail path; anything else,
                // including a malformed address, is sent as a phone number with phoneCode as its
                // country code.
                if(MailHelper.isEmail(edtTextContent)){
                    sendSMSCodeMail(OARegisterActivity.this, edtTextContent);

                } else {
                    new SendSmsCodeForRegisterTask(OARegisterActivity.this).execute();
                }
            }
        });

        //隐藏原获取验证码按钮
        Button oldSendSafeCodeBtn = (Button) smsCodeInputBox.findViewById(R.id.send);
        if (oldSendSafeCodeBtn != null) {
            oldSendSafeCodeBtn.setVisibility(View.GONE);
        }

        // The old button is hidden, but its parent row is still set to wrap content, with 5 dp
        // side margins and end gravity. Both casts run before any change, so if either parent is
        // not a LinearLayout the ClassCastException is logged and the layout is left untouched.
        if(oldSendSafeCodeBtn != null){
            //调整获取验证码按钮
            try {
                LinearLayout linearLayout = (LinearLayout) oldSendSafeCodeBtn.getParent();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(convertDp2Px(5), 0, convertDp2Px(5), 0);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.END);
            }catch (Exception ignore){
                ALog.i(TAG,"can't change sms text width");
            }

        }

        TextView clearTextView = mobileInputBox.getClearTextView();
        clearTextView.setTextSize(16);
        clearTextView.setTextColor(getResources().getColor(R.color.color_custom_account_verify_code_edit_eye));
        //调整清空按钮文本位置
        clearTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        //调整字体加粗展示
        TextPaint tp = mobileInputBox.getEditText().getPaint();
        // Fake bold applies to the typed phone or email text, not to the hint styling set above.
        tp.setFakeBoldText(true);

        setCursorStyle();
    }

    /**
     * Uses the application's display metrics, and the cast truncates: 5 dp at density 1.5 gives
     * 7.5 and returns 7.
     */
    public int convertDp2Px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getApplication().getResources().getDisplayMetrics());
    }

    /**
     * startTime is captured when the callback is built, so the recorded oaLogin duration runs from
     * that call to the login result. Success records an empty message and routes to home. Failure
     * records the message (the text "null" when it is absent) and only logs.
     */
    @Override
    public LoginCallback getLoginCallback() {
        final long startTime = System.currentTimeMillis();
        LoginCallback mLoginCallback = new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                final long endTime = System.currentTimeMillis();

                AUserTrack.record("oaLogin", startTime, endTime, "");
                ILog.d(TAG, "onLoginSuccess");
                LoginUtils.routerToHomeFinnally(new WeakReference<>(OARegisterActivity.this),
                    AApplication.getInstance().getApplicationContext());
            }

            @Override
            public void onFailure(int code, String message) {
                final long endTime = System.currentTimeMillis();

                AUserTrack.record("oaLogin", startTime, endTime, String.valueOf(message));
                ILog.d(TAG, "onLoginFailed: errorCode:" + code + " errorMsg:" + message);
            }
        };

        return mLoginCallback;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the incoming context with OALanguageUtils before the framework attaches it, so the
        // resources this activity loads come through the wrapped context.
        super.attachBaseContext(OALanguageUtils.attachBaseContext(newBase));

    }

    /**
     * Called by the base class. It is used here only to trigger the restyle; neither argument is
     * read.
     */
    @Override
    public void doUseCustomAttrs(Context context, TypedArray typedArray) {
        //更新ui视图
        updateOriginalOAView();
    }

    /**
     * An inner class, so it can use the enclosing activity's mobileInputBox, smsCodeInputBox and
     * phoneCode and set its clientVerifyData. asyncExecute sends the request, toastMessageRequired
     * decides whether a failure is toasted, and the AfterToast hooks handle the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    public class SendSmsCodeForRegisterTask extends TaskWithToastMessage<SendSmsCodeForRegisterResult> {
        public SendSmsCodeForRegisterTask(Activity activity) {
            super(activity);
        }

        @Override
        public void doFailAfterToast(
                com.alibaba.sdk.android.openaccount.model.Result<SendSmsCodeForRegisterResult> sendCodeResult) {
            // Only code 26053 keeps the returned clientVerifyData on the activity; after any other
            // failure it stays null, as asyncExecute left it.
            if (sendCodeResult.code == 26053) {
                clientVerifyData = sendCodeResult.data.clientVerifyData;
            }
        }

        @Override
        public void doSuccessAfterToast(
                com.alibaba.sdk.android.openaccount.model.Result<SendSmsCodeForRegisterResult> sendCodeResult) {
            // Focus moves to smsCodeInputBox before the screen changes; 100 ms later
            // OASetCodeActivity opens under request code 1 with type register_phone, phoneCode and
            // the trimmed number.
            KeyboardUtil.hideInput(OARegisterActivity.this, mobileInputBox);
            smsCodeInputBox.requestFocus();
            //延迟打开设置验证码界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(OARegisterActivity.this, OASetCodeActivity.class);
                    intent.putExtra("mobileLocationCode", phoneCode);
                    intent.putExtra("type", "register_phone");
                    intent.putExtra("mobile", mobileInputBox.getEditText().getText().toString().trim());
                    startActivityForResult(intent, 1);
                }
            }, 100);
        }

        @Override
        public boolean toastMessageRequired(
                com.alibaba.sdk.android.openaccount.model.Result<SendSmsCodeForRegisterResult> sendCodeResult) {

            // Has a side effect: these four codes show the login dialog from here and suppress the
            // toast. Code 26053 is also silent, and doFailAfterToast stores its verification data;
            // any other code is toasted.
            if(sendCodeResult.code == 4013 ||
                    sendCodeResult.code == 28611 ||
                    sendCodeResult.code == 28609 ||
                    sendCodeResult.code == 28610){
                tipsCanCellate();
                return false;
            }

            if (sendCodeResult.code == 26053) {
                return false;
            }
            return true;
        }

        @Override
        public com.alibaba.sdk.android.openaccount.model.Result<SendSmsCodeForRegisterResult> asyncExecute(
                Void... params) {
            // Reset first so that verification data from an earlier 26053 failure is never reused
            // by a later attempt.
            clientVerifyData = null;
            Map<String, Object> map = new HashMap<String, Object>();
            String tel = mobileInputBox.getEditTextContent().trim();
            map.put("mobile", tel);
            map.put("mobileLocationCode", phoneCode);

            // Sends the mobile number and its country code through RpcUtils with risk-control
            // info, as the registerRequest parameter of the sendsmscodeforregister call, and turns
            // the JSON reply into a Result.
            return parseJsonResult(RpcUtils
                    .invokeWithRiskControlInfo("registerRequest", map,
                            "sendsmscodeforregister"));
        }

        @Override
        public SendSmsCodeForRegisterResult parseData(JSONObject dataJsonObject) {
            SendSmsCodeForRegisterResult smsCodeResult = new SendSmsCodeForRegisterResult();
            // optString returns an empty string for a missing key, so none of the three fields is
            // null.
            smsCodeResult.checkCodeId = dataJsonObject.optString("checkCodeId");
            smsCodeResult.checkCodeUrl = dataJsonObject.optString("checkCodeUrl");
            smsCodeResult.clientVerifyData = dataJsonObject.optString("clientVerifyData");
            return smsCodeResult;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: a result from any child screen updates phoneCode and
        // the label if it carries a non-empty countryCode, and a result without one leaves both
        // unchanged.
        if (data != null) {
            if (data.getStringExtra("countryCode") != null &&
                    !"".equals(data.getStringExtra("countryCode"))) {
                phoneCode = data.getStringExtra("countryCode");
                selectCountryNumTV.setText("+" + data.getStringExtra("countryCode"));
            }
        }
    }

    //监听oa传递过来的事件
    public void oaMessageEvent(final OAEventMessage event){
        // Only FISH_PHONE_ACT is handled. isBack is cleared before finish so this close does not
        // answer with FISH_EMAIL_ACT. Other types, including the FISH_EMAIL_ACT this screen posts
        // itself while still registered, are ignored.
        if(event.type.equals("FISH_PHONE_ACT")){
            ILog.d(TAG,"oaMessageEvent_FISH_PHONE_ACT");
            isBack = false;
            finish();
        }
    }

    /**
     * Overridden with an empty body, so a user cancel triggers no action from this screen.
     */
    @Override
    public void onUserCancel() {
    }

    @Override
    public void finish() {
        // Every close path goes through here, including the back image, the login dialog and the
        // event handler; only the event handler clears isBack.
        if(isBack){
            sendOAMessage("FISH_EMAIL_ACT");
        }

        super.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, for example when OASetCodeActivity or the
        // verification page opens on top of it.
        KeyboardUtil.hideInput(this, mobileInputBox.getEditText());
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created on first request and reused afterwards, so every caller gets the same delegate bound
     * to this activity's window.
     */
    public AppCompatDelegate	mDelegate;
    @Override
    public AppCompatDelegate getDelegate() {
        if (null == mDelegate) {
            mDelegate = AppCompatDelegate.create(this, getWindow(), this);
        }
        return mDelegate;
    }

}
