/*
 * Drives an account login screen built on the OpenAccount SDK login activity, restyling the
 * inherited views and sending logins through LoginTask. During creation, useCustomAttrs calls
 * updateOriginalOAView, which restyles the inputs, hides the inherited country-code views and
 * takes the first phoneCode from CountryUtils; onCreate then wires the next button, keyboard focus
 * and the reset-password chooser. onResume and onActivityResult keep phoneCode and its "+code"
 * label in step with the stored country code, and getLoginId prefixes the entered number with that
 * code. On a successful login, the static or SDK login callback gets the session and the screen
 * closes; cancelled-account codes open a separate tip screen.
 */
package com.aliyun.iot.aep.oa.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.FailureCallback;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.task.AbsRunnable;
import com.alibaba.sdk.android.openaccount.trace.AliSDKLogger;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.alibaba.sdk.android.openaccount.ui.widget.NonMultiClickListener;
import com.alibaba.sdk.android.openaccount.util.CommonUtils;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.Constant;
import com.aliyun.iot.utils.KeyboardUtil;
import com.aliyun.iot.utils.SoftHideKeyBoardUtil;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.OALanguageUtils;
import com.aliyun.iot.aep.oa.page.task.LoginTask;
import com.aliyun.iot.aep.oa.page.tipcancellation.OATipCancellationActivity;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.aep.widget.ResetSelectorDialogFragment;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.DensityUtil;
import com.aliyun.iot.utils.MailHelper;

import java.lang.ref.WeakReference;

import android.support.v7.app.AppCompatDelegate;

public class OALoginActivity extends LoginActivity implements View.OnClickListener {


    /**
     * Prefix for the tags of every ALog call here; each is followed by "oa".
     */
    public static final String OA_ROOT_TAG = "OA-";

    public AppCompatDelegate mDelegate;
    public ImageView backImg;
    /**
     * Intent extra keys read in onCreate; the ACCOUNT value, when not empty, pre-fills the login
     * id field.
     */
    public static final String KEY_ENTRANCE = "ENTRANCE";
    public static final String KEY_ACCOUNT = "ACCOUNT";
    public View lineName;
    public View linePassword;
    public ListView inputHistoryView;

    /**
     * Chooser between phone and email password reset; resetListenr handles its clicks, and
     * onDestroy dismisses it if it is still added.
     */
    public ResetSelectorDialogFragment resetSelectorDialogFragment;

    public static final String LOGIN_TYPE_MAIL = "mail";
    public static final String LOGIN_TYPE_PHONE = "phone";
    /**
     * Request code passed to the router when the country list opens from onClick.
     */
    public int requestCode = 100;

    /**
     * Bundle key and value telling the country list page which screen opened it.
     */
    public final String COUNTRY_ENTRANCE_ACTIVITY = "countryList_entrance_activity";
    public final String OALOGIN = "OALogin";

    /**
     * A result with this code makes onActivityResult return at once, so neither the country code
     * nor the OAuth callback is handled.
     */
    public final int COUNTRYLIST_RESULTCODE = 1283;
    public TextView countryNumTV;
    public TextView chosedCountryNumSubTV;
    public ImageView countryChooseIV;
    public TextView selectCountryNumTV;

    /**
     * Selected dialing code without "+"; empty means none, so getLoginId sends the raw entered
     * text with no prefix.
     */
    public String phoneCode = "";

    /**
     * Set at the start of onCreate and reported with the current time on each onResume, so every
     * resume reports the time since creation.
     */
    public long startTime;
    /**
     * Login id from saved state; onResume writes it into the field once and then clears it to
     * null, so later resumes do not overwrite what the user typed.
     */
    public String saveLoginID = null;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context before attaching it, so resources resolve in the language chosen by
        // OALanguageUtils.
        super.attachBaseContext(OALanguageUtils.attachBaseContext(newBase));
    }

    @Override
    public void registerUser(View view) {

    }

    /**
     * Calls super.forgetPassword directly; calling this class's forgetPassword here would schedule
     * itself again in a loop.
     */
    public void forgetPhonePassword(View view){
        super.forgetPassword(view);
        KeyboardUtil.hideInput(OALoginActivity.this, loginIdEdit);
    }


    /**
     * Hides the keyboard first and starts the inherited phone reset flow 100 ms later, so the next
     * screen does not open while the keyboard is still closing.
     */
    @Override
    public void forgetPassword(View view) {
        KeyboardUtil.hideInput(this, loginIdEdit);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                forgetPhonePassword(view);
            }
        }, 100);
    }


    /**
     * Picks the reset flow by comparing the clicked TextView's text with the two localized option
     * titles; a view that is not a TextView, or text that matches neither title, does nothing and
     * leaves the dialog open.
     */
    public View.OnClickListener resetListenr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phoneTitileStr = ResourceUtils.getString(view.getContext(), "account_choose_find_pwd_style_phone");
            String emailTitileStr = ResourceUtils.getString(view.getContext(), "account_choose_find_pwd_style_email");


            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (phoneTitileStr.contentEquals(tv.getText())) {
                    forgetPhonePassword(view);
                    if (resetSelectorDialogFragment != null && resetSelectorDialogFragment.isAdded()) {
                        resetSelectorDialogFragment.dismissAllowingStateLoss();
                    }
                } else if (emailTitileStr.contentEquals(tv.getText())) {
                    forgetMailPassword(view);
                    if (resetSelectorDialogFragment != null && resetSelectorDialogFragment.isAdded()) {
                        resetSelectorDialogFragment.dismissAllowingStateLoss();
                    }
                }
            }

        }
    };

    /**
     * Stores a new email reset callback in the SDK's static field, then passes another new
     * instance from getEmailResetPasswordCallback to startInitWaitTask; both forward to the same
     * login callback. Once that task runs, the email reset screen opens with the current login id
     * text in the "mail_id" extra.
     */
    public void forgetMailPassword(View view) {
        OpenAccountUIServiceImpl._emailResetPasswordCallback = getEmailResetPasswordCallback();
        CommonUtils.startInitWaitTask(this, getEmailResetPasswordCallback(), new AbsRunnable() {
            @Override
            public void runWithoutException() {
                Intent forgetSecretEmailActivityIntent = new Intent(OALoginActivity.this, OAResetMailPasswordActivity.class);
                if (!(OALoginActivity.this instanceof Activity)) {
                    forgetSecretEmailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                String mail_login_id = loginIdEdit.getEditText().getText().toString();
                forgetSecretEmailActivityIntent.putExtra("mail_id", mail_login_id);
                OALoginActivity.this.startActivity(forgetSecretEmailActivityIntent);
            }
        }, "api_openaccountui_showEmailRegister");

    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the page-load time reported in onResume includes
        // layout inflation and the useCustomAttrs restyling.
        startTime = System.currentTimeMillis();

        // Window settings are applied before super.onCreate builds the layout, so the pan mode and
        // light status bar setting are in effect for the first frame.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        OpenAccountUIConfigs.statusBarDarkMode = false;
        getIntent().getStringExtra(KEY_ENTRANCE);
        String accountFromOutside = getIntent().getStringExtra(KEY_ACCOUNT);


        //*************************************************************************
        //页面布局初始化
        //*************************************************************************
        super.onCreate(savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(this);


        //*************************************************************************
        //布局初始化
        //*************************************************************************
        findViewById(R.id.aliuser_appbar).setVisibility(View.GONE);

        // The chooser is only created and given its click listener here; nothing in this class
        // shows it.
        resetSelectorDialogFragment = new ResetSelectorDialogFragment();
        resetSelectorDialogFragment.setOnClickListener(resetListenr);

        // countryNumTV is only assigned in updateOriginalOAView, reached through useCustomAttrs;
        // if that has not run it stays null and this label keeps its layout text.
        selectCountryNumTV = findViewById(R.id.tv_select_country_num);
        if (null != countryNumTV) {
            selectCountryNumTV.setText("+" + countryNumTV.getText());
        }

        // The id restored here is not written into the field yet; onResume applies it, after the
        // field's own text restoration.
        if (savedInstanceState != null) {
            saveLoginID = savedInstanceState.getString("login_id");
            if (!TextUtils.isEmpty(saveLoginID)) {
                saveLoginID = saveLoginID.trim();
            }
        }

        // The visible "+code" label forwards a click to the hidden countryNumTV after hiding the
        // keyboard and waiting 100 ms; with no countryNumTV the click does nothing.
        selectCountryNumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != countryNumTV) {
                    KeyboardUtil.hideInput(OALoginActivity.this, loginIdEdit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countryNumTV.performClick();
                        }
                    }, 100);
                }
            }
        });

        if (backImg != null) {
            backImg.setOnClickListener(this);
        }

        // An id passed in by the caller wins over any field content, and it also decides the focus
        // branch below.
        if (!TextUtils.isEmpty(accountFromOutside)) {
            loginIdEdit.getEditText().setText(accountFromOutside);
        }
        // With no id, the keyboard opens on the id field; with an id, focus moves to the password
        // and the id's clear button is hidden. Each keyboard call waits 100 ms so the window has
        // focus first.
        if (TextUtils.isEmpty(loginIdEdit.getInputBoxWithClear().getEditText().getText().toString())) {
            loginIdEdit.getInputBoxWithClear().getEditText().setText("");
            loginIdEdit.getInputBoxWithClear().getEditText().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showInput(loginIdEdit.getInputBoxWithClear().getEditText(),OALoginActivity.this);
                }
            }, 100);
        } else {
            passwordEdit.getInputBoxWithClear().getEditText().requestFocus();
            passwordEdit.getInputBoxWithClear().getEditText().postDelayed(new Runnable() {
                @Override
                public void run() {

                    KeyboardUtil.showInput(passwordEdit.getInputBoxWithClear().getEditText(), OALoginActivity.this);
                }
            }, 100);
            loginIdEdit.getInputBoxWithClear().getClearTextView().setVisibility(View.GONE);
        }

        Button nextBtn = (Button) findViewById("next");
        // The offline-login setting picks between two click listeners. Both copy the static
        // loginCallback into the SDK field when that field is empty. Only the network-checking one
        // returns early on an empty id.
        if (ConfigManager.getInstance().isSupportOfflineLogin()) {
            //支持离线登录 则不需要检测网络的合法性
            nextBtn.setOnClickListener(new NonMultiClickListener() {
                @Override
                public void onMonMultiClick(View view) {
                    if (OpenAccountUIServiceImpl._loginCallback == null) {
                        if (loginCallback != null) {
                            OpenAccountUIServiceImpl._loginCallback = loginCallback;
                        } else {
                            ALog.e(OA_ROOT_TAG+"oa","\u8fd4\u56de\u51fd\u6570\u4e3a\u7a7a");
                        }

                    }

                    ALog.e(OA_ROOT_TAG+"oa","\u8c03\u7528\u767b\u5f55\u63a5\u53e3");
                    ALog.e(OA_ROOT_TAG+"oa","NonMultiClickListener:OpenAccountUIServiceImpl._loginCallback::"
                            +OpenAccountUIServiceImpl._loginCallback);

                    // The offline-capable path does not check for an empty id.
                    startLogin();

                }
            });
        } else {
            // Runs afterCheck only after NetworkCheckOnClickListener's own network check.
            nextBtn.setOnClickListener(new NetworkCheckOnClickListener() {
                @Override
                public void afterCheck(View view) {
                    if (OpenAccountUIServiceImpl._loginCallback == null) {
                        if (loginCallback != null) {
                            OpenAccountUIServiceImpl._loginCallback = loginCallback;
                        } else {
                            ALog.e(OA_ROOT_TAG+"oa","\u8fd4\u56de\u51fd\u6570\u4e3a\u7a7a");
                        }
                    }

                    ALog.e(OA_ROOT_TAG+"oa","\u8c03\u7528\u767b\u5f55\u63a5\u53e3");

                    ALog.e(OA_ROOT_TAG+"oa","NetworkCheckOnClickListener:OpenAccountUIServiceImpl._loginCallback:"
                            +OpenAccountUIServiceImpl._loginCallback);
                    // getLoginId trims its result, so an id made only of spaces stops here too.
                    if (TextUtils.isEmpty(getLoginId())) {
                        return;
                    }

                    String trimPhoneCode = phoneCode;
                    if (TextUtils.isEmpty(phoneCode)) {
                        trimPhoneCode = "86";
                    }

                    startLogin();

                }
            });

        }

        // Logs the SDK's callback as it stands at the end of creation.
        ALog.e(OA_ROOT_TAG+"oa","Oncreate:OpenAccountUIServiceImpl._loginCallback:"+OpenAccountUIServiceImpl._loginCallback);
    }

    /**
     * Scans from the last character back and returns false at the first character that is not an
     * ASCII digit. For "852" the index falls from 2 to -1 and the result is true; for "8a2" it
     * stops at index 1 with false. An empty string returns true at once, and "+86" returns false.
     */
    private boolean isNumeric(String str) {
        int i = str.length();

        do {
            if (--i < 0) {
                return true;
            }
        } while (str.charAt(i) >= '0' && str.charAt(i) <= '9');

        return false;
    }

    /**
     * Static, so a callback set here through setLoginCallback applies to every instance of this
     * activity and outlives any one of them. A click copies it into the SDK field only if that
     * field is still null.
     */
    public static LoginCallback loginCallback;

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }


    /**
     * Returns a new object on each call. Failure and success go to the inherited login callback
     * when there is one, and success also closes this screen without another callback; a sent
     * email does nothing.
     */
    private EmailResetPasswordCallback
            getEmailResetPasswordCallback() {
        return new EmailResetPasswordCallback() {
            @Override
            public void onFailure(int code, String msg) {
                FailureCallback loginCallback = getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginCallback loginCallback = getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onSuccess(session);
                }
                finishWithoutCallback();
            }

            @Override
            public void onEmailSent(String email) {

            }
        };
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Applied here rather than in onCreate, so the saved id overwrites whatever the field
        // restored; it is then cleared so it applies only once.
        if (saveLoginID != null) {
            loginIdEdit.getInputBoxWithClear().getEditText().setText(saveLoginID);
            saveLoginID = null;
        }
        String country_num = CountryUtils.getSelectedCountryCode();

        // Only a non-empty, all-digit stored code replaces phoneCode and both labels; any other
        // value leaves the current code in place.
        if (country_num != null && !TextUtils.isEmpty(country_num) && isNumeric(country_num)) {
            countryNumTV.setText(country_num);
            phoneCode = country_num;
            selectCountryNumTV.setText("+" + phoneCode);
        }

        // Reports this screen's load with the time from onCreate to this resume.
        AUserTrack.record("pageLoad", "pageLogin", startTime, System.currentTimeMillis());
    }

    /**
     * Fills both fields, trims only the id, disables both inputs so they cannot be changed, then
     * clicks next, which runs whichever listener onCreate installed. If either value is null
     * nothing is filled and only an error is logged.
     */
    private void autoLogin(String loginid, String password, Button nextBtn) {
        if (loginid != null && password != null) {
            loginIdEdit.getEditText().setText(loginid.trim());
            passwordEdit.getEditText().setText(password);
            loginIdEdit.getEditText().setEnabled(false);
            passwordEdit.getEditText().setEnabled(false);
            nextBtn.setEnabled(true);
            nextBtn.performClick();
        } else {
            ALog.e(OA_ROOT_TAG+"oa", "\u8d26\u53f7\u5bc6\u7801\u914d\u7f6e\u5e03\u7f6e\u4e0d\u6b63\u786e");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen is no longer visible.
        KeyboardUtil.hideInput(this, loginIdEdit);

    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == COUNTRYLIST_RESULTCODE) {
            return;
        }

        // A non-empty countryCode extra updates the label and phoneCode. Any other result,
        // including no data, goes to the SDK's OAuth service if it is registered.
        if (data != null && data.getStringExtra("countryCode") != null && !"".equals(data.getStringExtra("countryCode"))) {
            selectCountryNumTV.setText("+" + data.getStringExtra("countryCode"));
            phoneCode = data.getStringExtra("countryCode");
            // Kept, or onResume, which runs next, puts the stored code back.
            CountryUtils.setSelectedCountryCode(phoneCode);
        } else {
            OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
            if (oauthService != null) {
                oauthService.authorizeCallback(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Restyles the inherited password and login id rows: icons are hidden, the eye button shows
     * only while the password has focus, a clear button shows only when its field has focus and
     * text, and each underline's selected state follows its field's focus.
     */
    private void updateOriginalOAView() {
        lineName = findViewById(R.id.line_name);
        linePassword = findViewById(R.id.line_password);

        // 移除account view 样式资源设置
        LinearLayout passwordRoot = (LinearLayout) findViewById(R.id.password);
        View left_icon = passwordRoot.findViewById(R.id.left_icon);
        if (left_icon != null) left_icon.setVisibility(View.GONE);
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "ali_sdk_openaccount/iconfont.ttf");

        // The eye button's glyph comes from the icon font loaded just above from the SDK assets.
        final Button btnEye = ((Button) passwordRoot.findViewById(R.id.open_eye));
        btnEye.setTypeface(iconfont);
        btnEye.setVisibility(View.GONE);
        btnEye.setTextColor(getResources().getColor(R.color.color_custom_account_verify_code_edit_eye));
        btnEye.setTextSize(16);
        EditText passwordInput = (EditText) passwordRoot.findViewById(R.id.input);
        if (passwordInput != null) {
            passwordInput.setHint(R.string.ali_sdk_openaccount_text_password);
            passwordInput.setTextSize(16);
            passwordInput.setTextColor(getResources().getColor(R.color.color_custom_account_input_edit_text));
            passwordInput.setHintTextColor(getResources().getColor(R.color.color_custom_account_input_edit_hint));
            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    linePassword.setSelected(hasFocus);
                    if (hasFocus) {
                        btnEye.setVisibility(View.VISIBLE);
                        String s = passwordEdit.getInputBoxWithClear().getEditText().getText().toString();
                        if (s.length() > 0) {
                            passwordEdit.getInputBoxWithClear().getClearTextView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnEye.setVisibility(View.GONE);
                        passwordEdit.getInputBoxWithClear().getClearTextView().setVisibility(View.GONE);
                    }
                }
            });
        }
        passwordEdit.getInputBoxWithClear().getClearTextView().setTextColor(getResources().getColor(R.color.color_custom_account_verify_code_edit_eye));
        passwordEdit.getInputBoxWithClear().getClearTextView().setTextSize(16);
        loginIdEdit.getInputBoxWithClear().getClearTextView().setTextColor(getResources().getColor(R.color.color_custom_account_verify_code_edit_eye));
        loginIdEdit.getInputBoxWithClear().getClearTextView().setTextSize(16);
        LinearLayout loginIdRoot = (LinearLayout) findViewById(R.id.login_id);
        //*************************************************************************
        //手机区号部分
        //*************************************************************************
        String mcc = CountryUtils.getSelectedCountryCode();

        // The inherited country picker views are hidden; phoneCode is seeded from the stored code
        // only when it is non-empty and all digits, using the same rule as onResume.
        countryNumTV = (TextView) loginIdEdit.findViewById(R.id.edt_chosed_country_num);
        if (!TextUtils.isEmpty(mcc) && isNumeric(mcc)) {
            countryNumTV.setText(mcc);
            phoneCode = mcc;
        }
        countryNumTV.setVisibility(View.GONE);
        countryChooseIV = (ImageView) loginIdEdit.findViewById("country_choose_btn");
        countryChooseIV.setVisibility(View.GONE);
        chosedCountryNumSubTV = (TextView) loginIdEdit.findViewById("edt_chosed_country_num_sub");
        chosedCountryNumSubTV.setVisibility(View.GONE);

        //*************************************************************************
        //通用部分
        //*************************************************************************
        View open_history = loginIdRoot.findViewById(R.id.open_history);
        if (open_history != null) {
            open_history.setVisibility(View.GONE);
        }

        View left_icon1 = loginIdRoot.findViewById(R.id.left_icon);
        if (left_icon1 != null) {
            left_icon1.setVisibility(View.GONE);
        }

        EditText loginIdInput = (EditText) loginIdRoot.findViewById(R.id.input);
        if (loginIdInput != null) {
            loginIdInput.setHint(R.string.ali_sdk_openaccount_text_loginId);

            loginIdInput.setEllipsize(TextUtils.TruncateAt.END);
            loginIdInput.setLines(1);
            loginIdInput.setTextSize(16);
            loginIdInput.setTextColor(getResources().getColor(R.color.color_custom_account_input_edit_text));
            loginIdInput.setHintTextColor(getResources().getColor(R.color.color_custom_account_input_edit_hint));
            loginIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    lineName.setSelected(hasFocus);
                    if (hasFocus) {
                        String s = loginIdEdit.getInputBoxWithClear().getEditText().getText().toString();
                        if (s.length() > 0) {
                            loginIdEdit.getInputBoxWithClear().getClearTextView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        loginIdEdit.getInputBoxWithClear().getClearTextView().setVisibility(View.GONE);
                    }
                }
            });
        }
        loginIdEdit.getInputBoxWithClear().getClearTextView().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        TextPaint paint = loginIdEdit.getInputBoxWithClear().getEditText().getPaint();
        paint.setFakeBoldText(true);

        btnEye.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        TextPaint passwordpaint = passwordEdit.getInputBoxWithClear().getEditText().getPaint();
        passwordpaint.setFakeBoldText(true);


        //*************************************************************************
        //账号历史记录
        //*************************************************************************
        backImg = (ImageView) this.findViewById(R.id.imageview_account_back);
        // The history list is sized to its numeric entries only. With five entries of which three
        // are all digits, the height is dip2px(52) times 3, that is 156 dp in pixels; no numeric
        // entries give height 0.
        inputHistoryView = (ListView) this.findViewById(R.id.input_history);
        int count = 0;
        int realCount = 0;


        // Reads the adapter that is already set; the cast on the following line needs the list's
        // parent to be a ConstraintLayout.
        count = inputHistoryView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            if (inputHistoryView.getAdapter().getItem(i) != null && !TextUtils.isEmpty(inputHistoryView.getAdapter().getItem(i).toString())) {
                //只统计手机号的历史记录
                String tmpLoginId = inputHistoryView.getAdapter().getItem(i).toString();
                if (isNumeric(tmpLoginId)) {
                    realCount++;
                }
            }
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) inputHistoryView.getLayoutParams();

        //高度使用52*手机号历史记录的数量
        layoutParams.height = DensityUtil.dip2px(this, 52) * realCount;


        inputHistoryView.setLayoutParams(layoutParams);

        // 华为 API 27 及以上：密码框使用普通文本输入类型加密码转换
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            // On the matched manufacturer from API 27 up, the password uses plain text input with
            // a password transformation, so characters are still masked.
            if (Build.VERSION.SDK_INT >= 27) {
                passwordEdit.getEditText().setInputType(
                        InputType.TYPE_CLASS_TEXT
                );
                passwordEdit.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void useCustomAttrs(Context context, AttributeSet attrs) {
        // Called with the inherited view fields in place; it whitens the register text when that
        // view exists and then restyles the rest of the screen.
        if (null != registerTV) {
            registerTV.setTextColor(Color.WHITE);
        }
        updateOriginalOAView();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Created once and reused, so every call returns the same delegate for this activity and
        // its window.
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, getWindow(), this);
        }
        return mDelegate;
    }

    @Override
    public void onClick(View v) {
        // Only backImg is given this listener in onCreate. Like the other country entry points,
        // the country branch waits 100 ms after hiding the keyboard before opening the list for a
        // result with requestCode.
        if (v.getId() == R.id.imageview_account_back) {
            finish();
        } else if (R.id.tv_select_country == v.getId()) {
            KeyboardUtil.hideInput(this, loginIdEdit);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();

                    bundle.putString(COUNTRY_ENTRANCE_ACTIVITY, OALOGIN);
                    Router.getInstance().toUrlForResult(OALoginActivity.this, "https://com.aliyun.iot.ilop/page/countryList", requestCode, bundle);
                }
            }, 100);
        }

    }

    /**
     * 登陆方法
     */
    private void startLogin() {
        // 获取登陆时用户输入的所有信息，比如用户名和密码
        String loginId = getLoginId();
        // The id comes from getLoginId, so it carries the country prefix, and the password is sent
        // as typed.
        String password = passwordEdit.getEditText().getText().toString();
        // The task holds this activity only through a weak reference, so a pending login does not
        // keep a destroyed screen alive.
        final LoginTask task = new LoginTask(loginId, password, new WeakReference<>(this), new LoginTask.OnLoginListener() {
            @Override
            public void loginSuccess(String session) {
                // Clears the logout flag and saves the string the task passes in to the id field's
                // input history.
                Constant.isLogout = false;
                loginIdEdit.saveInputHistory(session);
                AliSDKLogger.i("oa", "loginSuccess");
                // Runs on the UI thread. The nested post queues finishWithoutCallback after the
                // callback's own task, so the caller gets the session before the screen closes.
                OpenAccountSDK.getService(ExecutorService.class).postUITask(new Runnable() {
                    @Override
                    public void run() {
                        //这里回调登录是否成功
                        LoginCallback loginCallback = getLoginCallback();
                        if (loginCallback != null) {
                            AliSDKLogger.i("oa", "loginCallback != null");
                            loginCallback.onSuccess(sessionManagerService.getSession());
                        }

                        OpenAccountSDK.getService(ExecutorService.class).postUITask(new Runnable() {
                            @Override
                            public void run() {
                                finishWithoutCallback();
                            }
                        });

                    }
                });
            }

            @Override
            public void loginFail(Result<LoginResult> lr) {
                //登录失败原因，分为账号已注销和其他登录失败
                if (lr != null) {
                    // These three codes open OATipCancellationActivity with the code, the raw
                    // entered text without prefix and the current phoneCode. Any other code shows
                    // the server message as a toast on the application context. A null result is
                    // ignored with no message.
                    if (lr.code == 28611 || lr.code == 28609 || lr.code == 28610) {
                        //已注销
                        KeyboardUtil.hideInput(OALoginActivity.this, loginIdEdit);
                        int code = lr.code;
                        ILog.e("oa", "RegionQueryListener fail code:" + lr.code + " message:" + lr.message);
                        Intent tipCancellationActivityIntent = new Intent(OALoginActivity.this, OATipCancellationActivity.class);
                        tipCancellationActivityIntent.putExtra("TIP_CANCELLATE_COUNTRYCODE", code);
                        tipCancellationActivityIntent.putExtra("ACCOUNT_CANCELLATE", loginIdEdit.getEditText().getText().toString());
                        tipCancellationActivityIntent.putExtra("ACCOUNTCODE_CANCELLATE", phoneCode);
                        startActivity(tipCancellationActivityIntent);
                    } else {
                        LinkToast.makeText(AApplication.getInstance(), lr.message).show();
                    }
                }
            }

            @Override
            public void forgetPassword() {
                // Passes a null view to forgetPhonePassword, so the inherited reset flow gets no
                // view here.
                forgetPhonePassword(null);
            }
        });
        task.execute();

    }

    @Override
    public String getLoginId() {
        // Returns an empty string before the id field exists, so callers that test for empty stop
        // instead of failing.
        if (loginIdEdit == null) {
            return "";
        }

        String loginid = loginIdEdit.getEditText().getText().toString().trim();
        // An email is returned trimmed with no prefix. Otherwise a code other than "86" is joined
        // with a dash: phoneCode "852" and input "91234567" give "852-91234567". Code "86", or no
        // code at all, gives the input as it is. The result is always trimmed.
        if (MailHelper.isEmail(loginid)) {
            return loginIdEdit.getEditText().getText().toString().trim();
        }

        if (!TextUtils.isEmpty(phoneCode)) {
            if (!TextUtils.equals("86", phoneCode)) {
                loginid = phoneCode + "-" + loginIdEdit.getEditText().getText().toString();
            } else {
                loginid = loginIdEdit.getEditText().getText().toString();
            }

        }
        return loginid.trim();
    }

    @Override
    public void onDestroy() {
        // Dismisses with state loss allowed, since the activity may already have saved its state.
        if (resetSelectorDialogFragment != null && resetSelectorDialogFragment.isAdded()) {
            resetSelectorDialogFragment.dismissAllowingStateLoss();
        }

        KeyboardUtil.hideInput(OALoginActivity.this, loginIdEdit);
        // Drops the SDK's static reset-password callback before the activity goes away; the static
        // login callback is left set and only logged below.
        OpenAccountUIServiceImpl._resetPasswordCallback = null;
        super.onDestroy();
        ALog.e(OA_ROOT_TAG+"oa","onDestory:OpenAccountUIServiceImpl._loginCallback:"+OpenAccountUIServiceImpl._loginCallback);
    }
}
