/*
 * Welcome screen shown before login. Its three buttons either open the country list for a result
 * or, once an agreement flag is stored, go straight to the login screen. When the country list
 * returns the auto result code, OAuth login starts 300 ms later on the main thread. Any other
 * request whose result parses to something is passed to the OpenAccount OAuth service. onCreate
 * runs initView, then initEvent, which registers this activity with EventBus, and onDestroy
 * unregisters it. Each resume finishes the other activities it finds through reflection and may
 * add a debug entry.
 */
package com.aliyun.iot.ilop.startpage.list.main.loginwelcome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.event.OAEventMessage;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.startpage.R;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.LoginUtils;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;
import unnamed.ResultParser;

/**
 * 登录欢迎页面
 */
public class LoginWelcomeActivity extends BaseActivity implements View.OnClickListener, LoginWelcomeContract.LoginWelcomeView {

    /**
     * Method name must stay "oaMessageEvent": EventBus looks it up by this string, so
     * renaming it silently stops the finish-on-event behaviour.
     */
    public final String TAG = "LoginWelcomeActivity";
    /**
     * Extra key under which each button tells CountryListActivity where it came from; the next
     * three constants are the values, one per button.
     */
    public final String COUNTRY_ENTRANCE_ACTIVITY = "countryList_entrance_activity";
    public final String WELCOME_OALOGIN = "Welcome_OALogin";
    public final String WELCOME_REGISTER = "Welcom_Register";
    public final String WELCOME_AUTOLOGIN = "Welcom_AutoLogin";

    /**
     * Created in initEvent; nothing else in this class reads it.
     */
    public LoginWelcomePresenter presenter;

    public Button btnCreateAccount;
    /**
     * Public so LoginStateChecker can call performClick on it.
     */
    public Button btnLoginStart;
    public TextView ivOauthLoginGoogle;

    /**
     * 快速点击判定时间
     */
    @Override
    public long getTimeOfFastClick() {
        return 500;
    }

    /**
     * Reads Application.mLoadedApk, then its mActivityThread, then that object's mActivities
     * through reflection, and takes the "activity" field of each entry's value. Any exception,
     * such as a field missing on this platform version, makes it return null, so callers must
     * null-check. If mActivities is not a Map, the list comes back empty.
     */
    public static List<Activity> getActivitiesByApplication(Application application) {
        List<Activity> list = new ArrayList<>();
        try {
            Field mLoadedApkfield = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkfield.setAccessible(true);
            Object mLoadedApk = mLoadedApkfield.get(application);
            Field mActivityThreadfield = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadfield.setAccessible(true);
            Object mActivityThread = mActivityThreadfield.get(mLoadedApk);
            Field mActivitiesfield = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesfield.setAccessible(true);
            Object mActivities = mActivitiesfield.get(mActivityThread);
            if (mActivities instanceof Map) {
                Map arrayMap = (Map) mActivities;
                Set<Map.Entry> entries = arrayMap.entrySet();
                for (Map.Entry entry : entries) {
                    Object value = entry.getValue();
                    Field activityfield = value.getClass().getDeclaredField("activity");
                    activityfield.setAccessible(true);
                    Activity activity = (Activity) activityfield.get(value);
                    list.add(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null rather than a partial list, so activities gathered before the failure
            // are dropped.
            return null;
        }
        return list;
    }

    private void initEvent() {
        presenter = new LoginWelcomePresenter(this);

        btnCreateAccount = findViewById(R.id.btn_create_account);
        btnLoginStart = findViewById(R.id.btn_login_start);
        ivOauthLoginGoogle = findViewById(R.id.iv_oauth_login_google);
        // The Google button's visibility is set in three ordered steps: hidden when customized,
        // hidden when China-only, then shown if the switch is visible. The last check overrides
        // both hides.
        if (Customize.getInstance().isCustomized()) {
            ivOauthLoginGoogle.setVisibility(View.GONE);
        }
        btnCreateAccount.setOnClickListener(this);
        btnLoginStart.setOnClickListener(this);
        ivOauthLoginGoogle.setOnClickListener(this);

        if (Customize.getInstance().isChinaOnly()) {
            ivOauthLoginGoogle.setVisibility(View.GONE);
        }

        if (Customize.getInstance().isVisible("setting_oa_goto_google_switch")) {
            ivOauthLoginGoogle.setVisibility(View.VISIBLE);
        }

        //注册登录以及OA结果统一监听事件
        EventBus.getDefault().register(this, "oaMessageEvent", OAEventMessage.class, new Class[0]);
    }

    private void initView() {
        // Only customized builds change the title, which joins the factory-welcome string and the
        // custom app name with no separator.
        if (Customize.getInstance().isCustomized()) {
            TextView textView = findViewById(R.id.tv_login_welcome);
            textView.setText(String.format("%s%s", getResources().getString(R.string.login_welcome_app_factory), getResources().getString(R.string.app_custom_name)));
        }
    }


    /**
     * 收到FISH_WELCOME_ACT事件时关闭本页面
     */
    public void oaMessageEvent(OAEventMessage eventInfo) {
        // Any other event type is ignored and the page stays open.
        if (eventInfo.type.equals("FISH_WELCOME_ACT")) {
            ILog.d(TAG, "oaMessageEvent_FISH_WELCOME_ACT");
            finish();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COUNTRY: {
                // Only RESULTCODE_AUTO (0x504, which is 1284) starts OAuth; any other result code
                // from the country screen does nothing here.
                if (resultCode == RESULTCODE_AUTO) {
                    // Login is posted to the main-thread handler with a 300 ms delay instead of
                    // running inside onActivityResult. Its outcome is passed to LoginUtils with a
                    // WeakReference to this activity.
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            LoginBusiness.oauthLogin(LoginWelcomeActivity.this, new ILoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    LoginUtils.registerSuccess(new WeakReference<>(LoginWelcomeActivity.this));
                                }

                                @Override
                                public void onLoginFailed(int errorCode, String message) {
                                    LoginUtils.registerFail(new WeakReference<>(LoginWelcomeActivity.this), errorCode, message);

                                }

                            });
                        }
                    }, 300);
                }
                break;
            }
            default: {

                // For every other request code, the intent is parsed first and only a non-null
                // result reaches authorizeCallback. If the SDK has no OauthService, the result is
                // dropped.
                if (ResultParser.parser.parse(data).getResult() != null) {
                    OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
                    if (oauthService != null) {
                        oauthService.authorizeCallback(requestCode, resultCode, data);
                    }
                }
                break;
            }
        }
    }

    /**
     * REQUEST_COUNTRY tags every startActivityForResult made in onClick, and onActivityResult
     * switches on it.
     */
    public final int RESULTCODE_AUTO = 0x504;
    public final int REQUEST_COUNTRY = 1297;

    @Override
    public void onClick(View v) {
        // One intent to the country list is built up front for all three buttons; only the extra
        // differs.
        Intent intent = new Intent(this, CountryListActivity.class);
        int id = v.getId();
        if (id == R.id.btn_create_account) {
            intent.putExtra(COUNTRY_ENTRANCE_ACTIVITY, WELCOME_REGISTER);
            startActivityForResult(intent, REQUEST_COUNTRY);
        } else if (id == R.id.btn_login_start) {
            // If either the mainland or the overseas agreement flag is stored as true, the country
            // step is skipped and the login screen opens directly. Otherwise the country list
            // opens with the OA-login entry.
            if (SpUtil.getBoolean(getApplicationContext(), "commit_china_mainland_agreement", false) ||
                    SpUtil.getBoolean(getApplicationContext(), "commit_overseas_agreement", false)) {
                LoginUtils.OpenLoginActivity(new WeakReference<>(this), "COUNTRY_LIST", null,getApplicationContext());
            } else {
                intent.putExtra(COUNTRY_ENTRANCE_ACTIVITY, WELCOME_OALOGIN);
                startActivityForResult(intent, REQUEST_COUNTRY);
            }
        } else if (v.getId() == R.id.iv_oauth_login_google) {
            intent.putExtra(COUNTRY_ENTRANCE_ACTIVITY, WELCOME_AUTOLOGIN);
            startActivityForResult(intent, REQUEST_COUNTRY);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initEvent look up views, or findViewById
        // returns null.
        setContentView(R.layout.login_welcome_activity);
        StatusBarUtil.setTranslucentStatus(this);

        initView();
        // initEvent registers the EventBus subscriber, so this must stay paired with the
        // unregister in onDestroy.
        initEvent();

    }



    @Override
    public void onDestroy() {

        //销毁登录以及OA统一监听事件
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * 返回键将应用退到后台
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing this page.
            // Returning true consumes the key so the default back handling never runs. With false,
            // the task moves only if this activity is its root.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭除本页面外的其他Activity
     */
    @Override
    public void onResume() {
        super.onResume();
        addDebugView();
        // On a null list (reflection failed) no activities are finished. Otherwise every activity
        // whose getLocalClassName differs from the full class name string is finished.
        List<Activity> activities = getActivitiesByApplication(this.getApplication());
        if (activities != null) {
            for (Activity activity : activities) {
                if (!activity.getLocalClassName().equals("com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity")) {
                    activity.finish();
                }
            }
        }
    }


    /**
     * 在页面顶部添加调试入口
     */
    private void addDebugView() {
        // The debug entry appears only when all of these hold: the edition is not public, it is
        // not "debugtest", feature 10005 is enabled, and the stored "is_init_sdk" flag is true.
        if (EditionUtil.isPublicEdition() || EditionUtil.getEditionDetermine().equalsIgnoreCase("debugtest")) {
            //公开版或debugtest版不显示调试入口
            return;
        }
        if (Customize.getInstance().isEnable(10005)) {
            boolean isInitSdk = SpUtil.getBoolean(getApplicationContext(), "is_init_sdk", false);
            if (!isInitSdk) {
                return;
            }
            final TextView textView = new TextView(this);
            textView.setText("调试");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().toUrl(LoginWelcomeActivity.this, "ilop://func");
                }
            });
            textView.setBackgroundColor(Color.BLUE);
            textView.setTextColor(Color.WHITE);
            int statuBarHeight = 0;
            // The top margin equals the status bar height on API 19 and up, and stays 0 below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statuBarHeight = StatusBarUtil.getStatusBarHeight(this);
            }

            textView.setPadding(50, 0, 50, 0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = statuBarHeight;
            // Converts 40 dp to pixels for the left margin; at a density of 3.0 this is 120 px.
            int centerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.getResources().getDisplayMetrics());
            layoutParams.leftMargin = centerPadding;
            addContentView(textView, layoutParams);
        }
    }
}
