/*
 * Common base for the app's activities, tying each one to shared services across its lifecycle.
 * attachBaseContext applies the selected language, onCreate registers with the default EventBus
 * and onDestroy unregisters. A RefreshUIBean event recreates the activity. onPause blocks and
 * onResume unblocks the application bus channel named by channelID. Page appear and disappear
 * events go to the analytics tracker unless the build is customised. dispatchTouchEvent drops
 * rapid repeated touches when a subclass returns a positive interval from getTimeOfFastClick. Two
 * helpers post work to the main thread or to a background pool.
 */
package com.aliyun.iot.ilop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;

import com.aliyun.atm.analytics.ATMPageTracker;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.bean.RefreshUIBean;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.StatusBarUtil;

import de.greenrobot.event.EventBus;

/**
 *  two ways to open <br/>
 *   blockChannel(true) and blockChannel(false) <br/>
 * <b>transfer message before {@link #onCreate(Bundle)} then {@link #blockChannel(boolean)} false will receive</b>
 *
 */
public class BaseActivity extends AppCompatActivity {

    public AppCompatDelegate mDelegate;
    /**
     * Time in epoch milliseconds of the last touch that passed the fast-click filter; 0 until the
     * first one.
     */
    public long mLastClickTime;
    /**
     * Every channel call uses the current value; it is 0 by default and reset to 0 in onDestroy.
     */
    public int channelID = 0;
    public void blockChannel(boolean b) {
        AApplication.getInstance().getBus().blockChannel(channelID, b);
    }

    public void cancelChannel() {
        AApplication.getInstance().getBus().cancelChannel(channelID);
    }

    /**
     * 默认 配置
     * <b>有小部分页面需要单独配置 titleBar 背景颜色</b>
     * @param isDarkTheme true :文字黑色 ; false :文字白色
     */
    public void initAppBar(boolean isDarkTheme){

        //状态栏透明
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // With isDarkTheme true it asks for dark status-bar text; if the system cannot provide it,
        // a translucent black bar (0x55000000, about 33% alpha) keeps white text readable. With
        // false, only the transparency set above applies.
        if (isDarkTheme) {
            //适配状态栏文字颜色
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }

        }
    }

    /**
     * 不修改 titleBar 背景颜色
     */
    public void initAppBar(){
        initAppBar(true);
    }
    public void setAppBarColorWhite(){
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this,R.color.component_color_FFFFFF));
        // If dark text is not supported, the white bar is replaced by the translucent black one so
        // the status icons stay visible.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.replaceLanguage(newBase));
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Created once and cached, so every later call returns the same delegate, with this
        // activity as its callback.
        if (mDelegate == null){
            mDelegate = AppCompatDelegate.create(this, getWindow(),this);
        }
        return mDelegate;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets onEventMainThread receive events; onDestroy must unregister so the bus
        // no longer holds this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelID = 0;
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus delivers this on the main thread, as the method name requests.
     */
    public void onEventMainThread(RefreshUIBean event) {
        // recreate exists from API 11 on; it rebuilds the activity and its views.
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        }
    }


    @Override
    public void onPause() {

        // Tracker failures are swallowed so they never interrupt the lifecycle callback.
        try {
            if (!Customize.getInstance().isCustomized()){
                ATMPageTracker.getInstance().pageDisAppear(getClass().getSimpleName());
            }

        } catch (Exception e) {

        }
        super.onPause();
        // Blocked while in the background; per the class note, messages sent meanwhile are
        // received once onResume unblocks the channel.
        blockChannel(true);
        ILog.initUploaLog(AApplication.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            super.onResume();
            if (!Customize.getInstance().isCustomized()){
                ATMPageTracker.getInstance().pageAppear(getClass().getSimpleName());
            }

        } catch (Exception e) {

        }
        blockChannel(false);
    }

    /**
     * 防快速点击的间隔时间 单位毫秒
     */
    public static final long TIME_OF_PREVENT_FAST_CLICK = 500;

    /**
     * 获取点击的时间间隔
     */
    public long getTimeOfFastClick(){
        // Returning 0 disables the fast-click filter; a subclass enables it by returning an
        // interval in milliseconds.
        return 0;
    }

    /**
     * Returns true when this touch falls within the interval of the last accepted one; accepted
     * touches update mLastClickTime and rejected ones do not. With 500 ms, a touch at 1000 is
     * accepted, one at 1300 is rejected (300 <= 500), and one at 1600 is accepted (600 > 500).
     */
    private boolean isFastClick(){
        long TIME_OF_FAST_CLICK = getTimeOfFastClick();
        if(TIME_OF_FAST_CLICK <= 0) return false;
        long now = System.currentTimeMillis();
        if (now - mLastClickTime <= TIME_OF_FAST_CLICK) {
            return true;
        } else
            mLastClickTime = now;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        long TIME_OF_FAST_CLICK = getTimeOfFastClick();
        // Only ACTION_DOWN is filtered; returning true consumes that event, so no view receives
        // it.
        if(TIME_OF_FAST_CLICK > 0 && ev.getAction() == MotionEvent.ACTION_DOWN)
            if(isFastClick() == true) return true;
        // Any exception from dispatch is swallowed, and the event is then reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ex.toString();
        }
        return false;
    }


    //-------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------
    //-----------------------------------subThread/mainThread----------------------------
    //-------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------

    public void postMainThread(Runnable run) {
        // Runs the task on the main thread through the shared handler, for example to update the
        // UI from background work.
        ThreadPool.MainThreadHandler.getInstance().post(run);
    }

    public void postSubThread(Runnable run) {
        // Submitted to the shared default pool; the value returned by submit is not kept.
        ThreadPool.DefaultThreadPool.getInstance().submit(run);
    }

    public int getChannelID() {
        return channelID;
    }
}
