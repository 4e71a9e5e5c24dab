/*
 * Launch screen that decides where the app goes once startup is ready. onCreate posts sRunnable
 * with a 2000 ms delay and registers a receiver for ACTION_OA_INIT_DONE, which runs sRunnable
 * immediately if that broadcast arrives first. sRunnable reads three stored flags and the login
 * state. If a flag is set and the user is logged in, it goes through initEnv to the home page;
 * otherwise it routes to the login welcome page. Either way the screen finishes and the page-load
 * time is recorded. The static sInited makes initEnv route only once per created instance, and
 * onDestroy unregisters the receiver and drops pending posts.
 */
package com.aliyun.iot.ilop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.utils.BroadCastUtil;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.vital.InitSDKTimeUtil;

import java.lang.ref.WeakReference;

public class StartActivity extends BaseActivity {

    public static final String TAG="StartActivity";

    /**
     * Created in onCreate before the receiver is registered, so onReceive can rely on it being
     * set.
     */
    public StartActivity.MyHandler mHandler;
    public MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();
    public static boolean sInited;
    public long startTime;

    /**
     * Used only to post sRunnable, and handleMessage ignores messages. It holds the activity
     * weakly, so a pending post keeps no strong reference through this field.
     */
    public static class MyHandler extends Handler {
        public WeakReference<Context> reference;
        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ILog.d(TAG,"onReceive " + intent);
            // A broadcast with no context or no intent is ignored.
            if (context == null) {
                return;
            }

            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_OA_INIT_DONE".equals(action)) {
                // Once the activity is finishing, routing has already happened or been abandoned,
                // so the broadcast is dropped.
                if (isFinishing()) {
                    return;
                }

                try{
                    // The delayed post from onCreate is removed before reposting. Otherwise
                    // sRunnable would run now and again when the 2000 ms timer fires, routing
                    // twice.
                    mHandler.removeCallbacks(sRunnable);
                    mHandler.post(sRunnable);
                }
                catch (Exception e){
                    ILog.e(TAG,e.getMessage());
                }
            }
        }
    }

    private void registerInitDone(){
        BroadCastUtil.register(
                this,
                mReceiver,
                new IntentFilter("ACTION_OA_INIT_DONE"));
    }

    public void initEnv(){

        ILog.d("JC", "v0.0.1 StartActivity sInited = " + sInited);
        // sInited is static, so a second run of sRunnable on this instance, or another instance
        // that has not reset it, returns here without routing again.
        if (sInited) {
            ILog.d("JC","in StartActivity 已经初始化 返回");
            return;
        }
        sInited = true;


        UTUserTrack.userLogin();

        GuideUtil.routerToHomeFinnally(this);
        finish();
    }

    public Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            ILog.d(TAG,"sRunnable ");
            ILog.d(TAG,"sRunnable " + LoginBusiness.isLogin());

            // Any one of the three stored flags is enough to allow the logged-in path. With all
            // three false, the user is sent to the welcome page regardless of login state.
            if (SpUtil.getBoolean(getApplicationContext(), "commit_china_mainland_agreement", false) || SpUtil.getBoolean(getApplicationContext(), "commit_overseas_agreement", false) || SpUtil.getBoolean(getApplicationContext(), "is_init_sdk", false)) {
                if (LoginBusiness.isLogin()) {
                    initEnv();
                    InitSDKTimeUtil.getInstance().markTime("WelcomeStop");
                    InitSDKTimeUtil.getInstance().markTime("StartActivityStop");
                } else {
                    Router.getInstance().toUrl(getApplicationContext(), "https://com.aliyun.iot.ilop/page/loginWelcome");
                    finish();
                }
            } else {
                Router.getInstance().toUrl(getApplicationContext(), "https://com.aliyun.iot.ilop/page/loginWelcome");
                finish();
            }

            // The end time is taken after the routing decision, so the recorded span runs from the
            // start of onCreate to the moment navigation was issued.
            long endTime = System.currentTimeMillis();
            AUserTrack.record("pageLoad",
                    "pageWelcome",
                    startTime,
                    endTime);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate, so the recorded page-load span includes the base
        // activity's setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        ILog.d(TAG,"onCreate ");

        InitSDKTimeUtil.getInstance().markTime("StartActivity");

        StatusBarUtil.setTranslucentStatus(this);
        // When this activity is not the root of its task but was started as a MAIN/LAUNCHER
        // intent, the app already has a running task. The activity finishes at once, so the
        // launcher brings that task forward instead of restarting the start flow.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Reset for each new instance, so a fresh launch can route again even though the flag is
        // shared statically.
        sInited = false;

        mHandler = new StartActivity.MyHandler(this);

        // The 2000 ms post is the fallback path when ACTION_OA_INIT_DONE never arrives.
        mHandler.postDelayed(sRunnable,2000);

        registerInitDone();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadCastUtil.unRegister(this,mReceiver);

        if (null != mHandler) {
            // A null token removes every pending callback and message, including a not-yet-run
            // sRunnable, so no routing happens after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            // Back moves the whole task to the background instead of finishing this screen, so a
            // pending sRunnable can still route later; the key is consumed by returning true.
            if( keyCode == KeyEvent.KEYCODE_BACK){
                if (!isFinishing() && !isDestroyed()){
                    moveTaskToBack(false);
                    return true;
                }
            }
        }
        catch (Exception e){
            ILog.e(TAG,e.getMessage());
        }
        return super.onKeyDown(keyCode, event);
    }
}
