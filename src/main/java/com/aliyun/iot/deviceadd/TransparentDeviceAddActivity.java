/*
 * Shows the device-add windows as fragments over a translucent activity. The DEVICEWINDOWFLAG
 * extra picks the first window, and later windows are swapped into a single container. The
 * activity registers itself with the DeviceAddManager singleton on create, closes that manager on
 * destroy, and reads every click listener from it. Windows slide vertically between the bottom
 * edge of the screen, measured in onCreate, and a target Y. Closing goes through the current
 * fragment's stopFragment.
 */
package com.aliyun.iot.deviceadd;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment;
import com.aliyun.iot.deviceadd.fragment.DeviceAddErrorFragment;
import com.aliyun.iot.deviceadd.fragment.DeviceAddFragment;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.KeyboardUtil;

/**
 * 配网相关的透明Acitivity
 */
public class TransparentDeviceAddActivity extends BaseActivity {

    /**
     * 1 shows the normal add window, 2 the error window and 3 the Wi-Fi prompt; any other value
     * shows no fragment.
     */
    public int mFlag = 1;//窗口标志

    /**
     * Holds the last fragment passed to addFragment; closeActivity uses it to decide whose
     * stopFragment to call.
     */
    public Fragment mFragment;
    public int mFragmentContainer;
    /**
     * Screen height in pixels, used as the off-screen bottom position that both slide animations
     * start or end at. It stays 0 until onCreate measures the display.
     */
    public float mWindowY = 0;//获取屏幕高度用于设置动画

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceAddManager.getInstance().close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ilop_component_transparent_device_add_acitivty);
        // Registers this activity with the manager; onDestroy closes the manager again.
        DeviceAddManager.getInstance().setmTransparentDeviceAddActivity(this);
        mFragmentContainer = R.id.fragment_context;
        overridePendingTransition(0,0);//去除Activity动画
        // The intent must carry extras, because the window flag and the device data are both read
        // from them here.
        mFlag = getIntent().getExtras().getInt("DEVICEWINDOWFLAG");
        mDeviceData = (DeviceAddInfo) getIntent().getExtras().getSerializable("DEVICEDATA");
        if(mFlag == 1) {//普通配网
            showDeviceAddFragment(0,true);
        }else if(mFlag == 2){//连接失败的窗口
            showDeviceErrorFragment(true,
                    getIntent().getExtras().getString("ERROR1"),
                    getIntent().getExtras().getString("ERROR2"));
        }else if(mFlag == 3){//连接wifi的提示
            showDeviceConnectWIFIFragment(true);
        }

        // For example, a display reporting a height of 1920 sets mWindowY to 1920.0, which becomes
        // the bottom bound for both animations.
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mWindowY = outSize.y;
    }

    public DeviceAddInfo mDeviceData = new DeviceAddInfo();
    public DeviceAddInfo getDeviceData() {
        return mDeviceData;
    }

    public void setDeviceData(DeviceAddInfo deviceData) {
        mDeviceData = deviceData;
    }

    /**
     * Replaces whatever is in the container. commitAllowingStateLoss allows the commit after the
     * activity state has been saved, for example from the delayed posts below. Any Exception or
     * Error is printed and swallowed.
     */
    public void addFragment(Fragment fragment){
        try {
            mFragment = fragment;
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(mFragmentContainer, fragment);
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * 当前窗口放大动画
     */
    public void startFragmentAnimate(View view,float toY,Animator.AnimatorListener listener){
        setFragmentAnimate(view,mWindowY,toY,listener);
    }

    /**
     * 当前窗口缩小到最底部
     */
    public void stopFragmentAnimate(View view,float fromY,Animator.AnimatorListener listener){
        setFragmentAnimate(view,fromY,mWindowY,listener);
    }

    /**
     * 关闭当前窗口
     */
    public void closeActivity(){
        if (mFragment != null){//关闭当前窗口的
            if(mFragment instanceof DeviceAddFragment){
                ((DeviceAddFragment)mFragment).stopFragment();
            }else if(mFragment instanceof DeviceAddConnectWIFIFragment){
                ((DeviceAddConnectWIFIFragment)mFragment).stopFragment();
            }else if(mFragment instanceof DeviceAddErrorFragment){
                ((DeviceAddErrorFragment)mFragment).stopFragment();
            }
        }
    }

    /**
     * 屏幕返回按键直接关闭当前窗口
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly. Like the close
        // button, Back tells the back listener first, so the caller knows the window is gone.
        View.OnClickListener backListener = getmBackListener();
        // The container view is passed as the click source.
        if (backListener != null) {
            backListener.onClick(findViewById(mFragmentContainer));
        }
        closeActivity();
    }

    /**
     * Clearing the transition after super.finish removes the exit animation, matching the enter
     * animation cleared in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * 设置当前Activity窗口动画
     */
    public void setFragmentAnimate(View view, float fromY, float toY , Animator.AnimatorListener listener) {
        // Animates the view's Y property over 200 ms; a listener, if given, receives the
        // animator's start and end events.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "Y", fromY, toY);
        animatorY.setDuration(200);
        if(listener != null){
            animatorY.addListener(listener);
        }
        animatorY.start();
    }

    /************************************************
     *
     * @param isAnimation 是否开启进场动画和离场动画
     *                    启动普通的配网窗口,初始化动作
     *
    ************************************************/
    public void showDeviceInitFragment(boolean isAnimation){
        showDeviceAddFragment(0,isAnimation);
    }

    /**
     * Hides the keyboard, then uses the main-thread handler to switch to the add fragment with
     * action type 2 after 300 ms, so the fragment changes after this call returns.
     */
    public void showDeviceAddSuccessFragment(final boolean isAnimation){
        KeyboardUtil.hideInput(this, getCurrentFocus());
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showDeviceAddFragment(2,isAnimation);
            }
        },300);
    }

    /************************************************
     *
     * @param isAnimation 是否开启进场动画和离场动画
     *                    启动普通的配网窗口,开启后就开始配网
     *
     ************************************************/
    public void showDeviceStartAddFragment(final boolean isAnimation){
        KeyboardUtil.hideInput(this, getCurrentFocus());
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showDeviceAddFragment(1,isAnimation);
            }
        },300);
    }

    /************************************************
     *
     * @param isAnimation 是否开启进场动画和离场动画
     *                    启动普通的配网窗口,需要不同的动作，可以传入不同变量
     *
     ************************************************/
    public void showDeviceAddFragment(int actionType,boolean isAnimation){
        // Action type 0 is the initial window, 1 starts adding right away and 2 is the success
        // window, as the methods above use them.
        addFragment(DeviceAddFragment.newInstance(actionType,isAnimation));
    }

    /**
     * 启动切换wifi的窗口
     */
    public void showDeviceConnectWIFIFragment(boolean isAnimation){
        addFragment(DeviceAddConnectWIFIFragment.newInstance(isAnimation));
    }

    /**
     * 异常状态窗口
     */
    public void showDeviceErrorFragment(final boolean isAnimation, final String errorTitle1, final String errorTitle2){
        // The error titles are captured for the delayed post, so the fragment is built 300 ms
        // later with the values given here.
        KeyboardUtil.hideInput(this, getCurrentFocus());
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceAddErrorFragment deviceAddErrorFragment = DeviceAddErrorFragment.newInstance(
                        isAnimation,errorTitle1,errorTitle2);
                addFragment(deviceAddErrorFragment);
            }
        },300);
    }

    /**
     * Each listener getter reads from DeviceAddManager on every call, so it returns whatever the
     * manager holds at that moment.
     */
    public View.OnClickListener getSearchMoreListener(){
        return DeviceAddManager.getInstance().getSearchMoreListener();
    }

    public View.OnClickListener getmStartAddDeviceListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmStartAddDeviceListener();
    }

    public View.OnClickListener getmRetryListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmRetryListener();
    }

    public View.OnClickListener getmFeedbackListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmFeedbackListener();
    }

    public View.OnClickListener getmBackListener(){
        return DeviceAddManager.getInstance().getBackListener();
    }

    public OnClickConnectWIFIListener getmConnectWIFIListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmConnectWIFIListener();

    }

    public View.OnClickListener getmAddDeviceSuccessListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmAddDeviceSuccessListener();
    }

    public  float getmWindowY() {
        return mWindowY;
    }

    /**
     * Changing mWindowY moves the bottom bound for both slide animations.
     */
    public void setmWindowY(float mWindowY) {
        this.mWindowY = mWindowY;
    }
}
