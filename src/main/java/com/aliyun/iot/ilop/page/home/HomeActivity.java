/*
 * Runs the main three-tab screen. It builds the house, scene and me fragments, switches between
 * them with show/hide when a tab button is tapped, and saves the selected index so recreation can
 * restore it. It also watches the persistent connection for device unbind notifications and
 * reposts them on the older EventBus. When the process returns to the foreground it shows the
 * alarm popup. While the user is resumed and signed in, it subscribes to scan events and starts a
 * discovery loop after five seconds. onResume/onPause pair the scan subscription and timer;
 * onCreate/onDestroy pair the bus registrations, the lifecycle observer and the connection
 * listener.
 */
package com.aliyun.iot.ilop.page.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.Constant;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.alarm.Alarm;
import com.aliyun.iot.alarm.AlarmPopupActivity;
import com.aliyun.iot.bean.RefreshUIBean;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.service.ILopScanUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.main.R;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.mine.home.MineHomePageFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.IntelligenceFragment;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.SopHixUTCrashAPIHelper;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.utils.upgrade.UpgradeHelper;
import com.aliyun.iot.vital.InitSDKTimeUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.support.v4.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


public class HomeActivity extends BaseActivity implements LifecycleObserver {

    /**
     * Bundle key used by onSaveInstanceState to store tabIndex and by onCreate to read it back,
     * defaulting to 0.
     */
    public static final String TAB_INDEX_KEY = "TAB_INDEX_KEY";
    /**
     * Fragment tags indexed by tab; used to find the live fragment after recreation, in
     * onActivityResult and on the back key.
     */
    public static final String[] tags = new String[]{"TAB_PAGE_HOUSE", "TAB_PAGE_SCENE", "TAB_PAGE_ME"};

    public String TAG = "HomeActivity";

    /**
     * Visible tab, 0 to 2; fragmentChenge changes it only after queuing the show/hide transaction,
     * so during a switch it still names the tab being hidden.
     */
    public int tabIndex = 0;

    /**
     * Button ids, image ids, buttons and images are parallel arrays indexed by tab; initTabs fills
     * the view arrays.
     */
    public int[] tabBtnIds = new int[]{
            R.id.tabBtnHouse,
            R.id.tabBtnScene,
            R.id.tabBtnMe
    };
    public LinearLayout[] tabBtns = new LinearLayout[tabBtnIds.length];

    public int[] tabImIds = new int[]{
            R.id.tabImgHouse,
            R.id.tabImgScene,
            R.id.tabImgMe
    };
    public ImageView[] tabIms = new ImageView[tabBtnIds.length];

    /**
     * New instances are created in every onCreate; slot 0 is cast to UserHomeFragment by
     * showFindDeviceView.
     */
    public Fragment[] fragments = new Fragment[3];

    public UpgradeHelper upgradeHelper;
    public Timer resumeTimer;
    /**
     * True while the scan-event subscription is absent; initEventBus clears it and cleanEventBus
     * sets it, so repeated onResume calls register only once.
     */
    public boolean isNeedInitEventBus = true;

    /**
     * Maps a tapped button id to its tab index; any other id is ignored.
     */
    public View.OnClickListener tabBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tabBtnHouse) {
                fragmentChenge(0);
            } else if (id == R.id.tabBtnScene) {
                fragmentChenge(1);
            } else if (id == R.id.tabBtnMe) {
                fragmentChenge(2);
            }
        }
    };

    /**
     * Receives messages on the persistent connection; registered in onCreate and unregistered in
     * onDestroy.
     */
    public IConnectNotifyListener iConnectNotifyListener = new IConnectNotifyListener() {
        @Override
        public void onNotify(String connectId, String topic, AMessage aMessage) {
            try {
                if (topic.contains("thing/event/notify")) {     //设备状态通知
                    if (aMessage.data != null) {
                        String payloadStr = "";
                        // If decoding fails, payloadStr stays empty and the default operation
                        // below applies.
                        try {
                            payloadStr = new String((byte[]) aMessage.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Defaults to "bind", so an empty payload, or one missing params.value,
                        // never reaches the unbind branch. Example:
                        // {"params":{"value":{"operation":"Unbind","iotId":"a1"}}} gives operation
                        // Unbind and iotId a1, and both messages below are posted.
                        String operation = "bind";
                        String iotId = null;
                        if (!payloadStr.isEmpty()) {
                            JSONObject jsonObject = JSON.parseObject(payloadStr);
                            if (jsonObject != null && !jsonObject.isEmpty()) {
                                JSONObject jsonObjectTmp = jsonObject.getJSONObject("params");
                                if (jsonObjectTmp != null && !jsonObjectTmp.isEmpty()) {
                                    jsonObjectTmp = jsonObjectTmp.getJSONObject("value");
                                    if (jsonObjectTmp != null && !jsonObjectTmp.isEmpty()) {
                                        operation = jsonObjectTmp.getString("operation");
                                        iotId = jsonObjectTmp.getString("iotId");
                                    }
                                }
                            }
                        }
                        // Skipped while Constant.isLogout is set. A device status message carrying
                        // the iotId is posted first, then a scene update, so device and scene
                        // views both refresh; both go on the older de.greenrobot bus.
                        if ("Unbind".equals(operation) && !Constant.isLogout) {
                            DeviceStatusMessage message = new DeviceStatusMessage();
                            message.type = "deviceStatus";
                            message.bindType = operation;
                            message.iotId = iotId;
                            de.greenrobot.event.EventBus.getDefault().post(message);

                            SceneEventMessage sceneEventMessage = new SceneEventMessage();
                            sceneEventMessage.type = "update";
                            sceneEventMessage.message = "lookPanelUpdata";
                            sceneEventMessage.subType = null;
                            de.greenrobot.event.EventBus.getDefault().post(sceneEventMessage);
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a non-byte-array payload lands here; the notification is
                // logged and dropped.
                e.printStackTrace();
                ALog.e(TAG, "", e);
            }
        }

        @Override
        public boolean shouldHandle(String connectId, String topic) {
            // Accepts every topic; the topic filtering happens inside onNotify.
            return true;
        }

        @Override
        public void onConnectStateChange(String connectId, ConnectState connectState) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The org.greenrobot bus delivers @Subscribe onAlarmPopupEvent; the process lifecycle
        // observer delivers ON_START to onEnterForeground.
        EventBus.getDefault().register(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        setContentView(R.layout.ilop_home_activity);

        InitSDKTimeUtil.getInstance().markTime("HomePageStop");
        //for performance statistics only
        {
            ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageinit\", \"id\":\"\", \"params\":{\"pagename\":\"homepage\"}}");
        }

        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // Falls back to a translucent dark status bar colour when the dark theme call returns
            // false.
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        launchUT();
        // Restores the tab saved by onSaveInstanceState before initTabs selects its image.
        if (null != savedInstanceState) {
            int restoreTabIndex = savedInstanceState.getInt(TAB_INDEX_KEY, 0);
            if (tabIndex != restoreTabIndex) {
                tabIndex = restoreTabIndex;
            }
        }

        //tabs初始化
        initTabs(tabIndex);

        // Below API 24, a recreated activity first removes the fragments restored under the three
        // tags, so the new instances are not layered over them.
        if (null != savedInstanceState && Build.VERSION.SDK_INT < 24) {
            doRemoveOldFragment();
        }

        //fragment初始化
        fragments[0] = new UserHomeFragment();
        // Only the current tab's fragment is attached here; the others are added on first
        // selection in fragmentChenge.
        fragments[1] = new IntelligenceFragment();
        fragments[2] = new MineHomePageFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation, replace is committed synchronously so the container holds only the new
        // instance; a fresh start uses a normal asynchronous add.
        if (null != savedInstanceState) {
            fragmentTransaction.replace(R.id.homeContent, fragments[tabIndex], tags[tabIndex]).commitNowAllowingStateLoss();
        } else {
            fragmentTransaction.add(R.id.homeContent, fragments[tabIndex], tags[tabIndex]).show(fragments[tabIndex]).commit();
        }

        // Registered by method name for RefreshUIBean; onLanguageChenge recreates the activity.
        de.greenrobot.event.EventBus.getDefault().register(HomeActivity.this, "onLanguageChenge", RefreshUIBean.class, new Class[0]);
        // Listens on the persistent connection's id, so onNotify sees every topic arriving on it.
        ConnectSDK.getInstance().registerNofityListener(ConnectSDK.getInstance().getPersistentConnectId(), iConnectNotifyListener);
    }

    @Override
    public void onDestroy() {
        // upgradeHelper exists only once onPostCreate has run checkUpgrade.
        if (null != upgradeHelper) {
            upgradeHelper.destroy();
            upgradeHelper = null;
        }
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        ConnectSDK.getInstance().unregisterNofityListener(iConnectNotifyListener);
        ILopScanHelper.getHelper().stopLoopScan();
        super.onDestroy();
        // Both buses are unregistered after super.onDestroy, covering the alarm subscription, the
        // language refresh and any remaining scan subscription.
        EventBus.getDefault().unregister(this);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getIdentity();
        ILog.d(TAG, "onPostCreate");
        checkUpgrade();

        // The debug label is added only in non-public editions whose edition string is not
        // "debugtest"; tapping it opens the function route.
        if (!EditionUtil.isPublicEdition() && !EditionUtil.getEditionDetermine().equalsIgnoreCase("debugtest")) {
            TextView textView = new TextView(this);
            textView.setText("调试");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!EditionUtil.isPublicEdition()) {
                        Toast.makeText(HomeActivity.this, "Build date:aar build", Toast.LENGTH_LONG).show();
                    }
                    Router.getInstance().toUrl(HomeActivity.this, "ilop://func");
                }
            });
            textView.setBackgroundColor(0xFF0000FF);
            // 设置字体颜色
            textView.setTextColor(0xFFFFFFFF);

            // The status bar is made translucent in onCreate, so on KitKat and later the label's
            // top margin equals the status bar height, keeping it below the bar.
            int statusBarHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            }
            textView.setPadding(50, 0, 50, 0);

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.LEFT;
            fl.topMargin = statusBarHeight;
            // 40dp converted to pixels for the current density; at density 3.0 this gives 120 px.
            fl.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

            addContentView(textView, fl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A signed-out user gets no scan subscription or timer: scanning stops, the welcome page
        // is opened and this activity finishes.
        if (!LoginBusiness.isLogin()) {
            ILopScanHelper.getHelper().stopLoopScan();
            Router.getInstance().toUrl(getApplicationContext(), "https://com.aliyun.iot.ilop/page/loginWelcome");
            finish();
        } else {
            JurisdicteManager.getIntance().checkJurisdict(new WeakReference<>(HomeActivity.this));//检查权限
            initEventBus();
            // The delayed scan is armed only when the find setting is enabled; the timer checks
            // the setting again when it fires.
            if (ILopScanUtils.querFindSetting()) {
                startResumeTimer();
            }

            // A launching intent with a url query parameter is routed once; its data is cleared
            // first so a later onResume does not route again.
            Intent intent1 = getIntent();
            Uri uri1 = intent1.getData();
            if (uri1 != null) {
                String routeUrl = uri1.getQueryParameter("url");
                if (routeUrl != null) {
                    intent1.setData(null);
                    Router.getInstance().toUrl(HomeActivity.this, routeUrl);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Undoes what onResume set up: the pending scan timer, the scan-event subscription and any
        // running loop scan.
        stopResumeTimer();
        cleanEventBus();
        ILopScanHelper.getHelper().stopLoopScan();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_INDEX_KEY, tabIndex);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The URI is URL-decoded before matching, so an encoded message-center address still
        // routes to the in-app message page.
        Uri uri = intent.getData();
        if (uri != null) {
            String url = null;
            try {
                url = URLDecoder.decode(uri.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url != null && url.contains("https://iot.aliyun.com/page/messagecenter")) {
                Router.getInstance().toUrl(this, "https://com.aliyun.iot.ilop/page/message");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ILog.d(TAG, "onActivityResult");
        // Forwards the result to whichever tab fragment is currently visible, found by its tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags[tabIndex]);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 收集alarm，把他传给AlarmPopuActiviy
    @Subscribe
    public void onAlarmPopupEvent(final AlarmPopupActivity.PopupEvent event) {
        // An explicit alarm from the event is shown after at most the transition delay.
        showAlarmPopup(event.alarm);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // Passes null, so the popup falls back to any unread notification found when it runs.
        showAlarmPopup(null);
    }

    private void showAlarmPopup(final Alarm alarm) {
        // Nothing is posted once the activity is going away, which avoids starting the popup from
        // a dead activity.
        if (isDestroyed() || isFinishing())
            return;

        long delay = 0;
        // 8.0系统onActivityTransitionRunning
        if (Build.VERSION.SDK_INT >= 26 && isActivityTransitionRunning()) {
            delay = 350;
        }

        // An explicit alarm uses the computed delay, while a foreground check always waits 350 ms.
        // Example: an event alarm with no transition posts at 0 ms; returning to foreground posts
        // at 350 ms.
        long popDelay = alarm != null ? delay : 350;
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Alarm checkAlarm = alarm;
                // 检查是否有alarm
                Alarm alarm = Alarm.checkUnreadNotification(getApplication());
                if (checkAlarm == null) {
                    checkAlarm = alarm;
                }

                // 没有选择的alarm，不弹出告警消息
                if (checkAlarm != null) {
                    ILog.d(TAG, "app back to foreground, alert dialog showing");
                    AlarmPopupActivity.show(HomeActivity.this, checkAlarm);
                }
            }
        }, popDelay);
    }

    /**
     * Reads the IoT identity only to log it; returns quietly if the credential manager is
     * unavailable.
     */
    private void getIdentity() {
        //获取identity
        IoTCredentialManageImpl credentialManage = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        if (null == credentialManage) {
            return;
        }
        String identity = credentialManage.getIoTIdentity();
        ILog.d(TAG, "identity：" + identity);
    }

    /**
     * 强升接口
     */
    private void checkUpgrade() {
        // Kept in a field so onDestroy can destroy it; the weak reference does not keep the
        // activity from being collected.
        upgradeHelper = new UpgradeHelper();
        upgradeHelper.requestForceUpgradeInfo(new WeakReference<>(this));
    }

    /**
     * 切换tab
     *
     * @param index
     */
    private void fragmentChenge(int index) {
        // Tapping the tab that is already shown does nothing, including no tracking event.
        if (index != tabIndex) {

            // Tracking runs before the switch; only tabs 0 and 1 record an event.
            HomeTabUTUserTrack(index);

            for (int a = 0; a < 3; a++) {
                if (a == index) {
                    tabIms[a].setSelected(true);
                } else {
                    tabIms[a].setSelected(false);
                }
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // An attached fragment is shown and the old one hidden in one transaction; allowing
            // state loss keeps taps after onSaveInstanceState from throwing.
            if (fragments[index].isAdded()) {
                fragmentTransaction.show(fragments[index]).hide(fragments[tabIndex]).commitAllowingStateLoss();
                tabIndex = index;
            } else {
                // First use of a tab attaches it under its tag. If the add throws
                // IllegalStateException, the same transaction is retried as a plain show/hide.
                try {
                    fragmentTransaction.add(R.id.homeContent, fragments[index], tags[index]).show(fragments[index]).hide(fragments[tabIndex]).commitAllowingStateLoss();
                    tabIndex = index;
                } catch (java.lang.IllegalStateException e) {
                    e.printStackTrace();
                    ALog.d(TAG, "add fragment error try show");
                    fragmentTransaction.show(fragments[index]).hide(fragments[tabIndex]).commitAllowingStateLoss();
                    tabIndex = index;
                }
            }
        }
    }

    /**
     * Records a switch-tab click for tab 0 as home and tab 1 as intelligence; tab 2 records
     * nothing.
     */
    private void HomeTabUTUserTrack(int index) {
        if (index == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("pageName", "home");
            map.put("actionType", "click");
            UTUserTrack.record("###onSwitchTab", map);
        } else if (index == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("pageName", "intelligence");
            map.put("actionType", "click");
            UTUserTrack.record("###onSwitchTab", map);
        }
    }

    /**
     * Looks up each button and image, marks only the image at index as selected, and attaches the
     * shared click listener. tabIndex is changed only when index matches a tab.
     */
    private void initTabs(int index) {
        for (int a = 0; a < tabBtnIds.length; a++) {
            tabBtns[a] = findViewById(tabBtnIds[a]);
            tabIms[a] = findViewById(tabImIds[a]);
            if (a == index) {
                tabIndex = index;
                tabIms[a].setSelected(true);
            } else {
                tabIms[a].setSelected(false);
            }
            tabBtns[a].setOnClickListener(tabBtnClick);
        }
    }

    /**
     * Removes every fragment found under the three tags and commits synchronously, so removal
     * finishes before onCreate adds new instances.
     */
    private void doRemoveOldFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tags.length; i++) {
            Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(tags[i]);
            if (null != homeFragment) {
                fragmentTransaction.remove(homeFragment);
            }
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Drops only the ILopScanEventMessage subscription, leaving the RefreshUIBean registration in
     * place, and marks it for re-registration.
     */
    private void cleanEventBus() {
        isNeedInitEventBus = true;
        de.greenrobot.event.EventBus.getDefault().unregister(this, new Class[]{ILopScanEventMessage.class});
    }

    private void initEventBus() {
        if (isNeedInitEventBus) {
            isNeedInitEventBus = false;
            de.greenrobot.event.EventBus.getDefault().register(this, "onILopScanEventMessage", ILopScanEventMessage.class, new Class[0]);
        }
    }

    /**
     * Cancels any earlier timer first, so repeated onResume calls leave a single pending task.
     * After 5000 ms it switches to the UI thread, rechecks the find setting, and starts the loop
     * scan unless another view already started it.
     */
    private void startResumeTimer() {
        stopResumeTimer();
        resumeTimer = new Timer();
        resumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ALog.d(TAG, "delay time start");
                        if (ILopScanUtils.querFindSetting()) {
                            if (!ILopScanHelper.getHelper().isStartLoopScan()) {
                                ILopScanHelper.getHelper().startLoopScan(null, true);
                            } else {
                                ALog.d(TAG, "other view is start");
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Timer.cancel discards the pending task; the field is cleared so startResumeTimer always
     * builds a new timer.
     */
    private void stopResumeTimer() {
        if (null != resumeTimer) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
    }

    /**
     * Delivered by the older bus while resumed. Only eventType 1 with data is handled. The list is
     * copied, then the first combo subtype 0x03 or 0x04 device whose MAC is not already shown
     * triggers the find view with the whole list; the loop stops at that device.
     */
    public void onILopScanEventMessage(ILopScanEventMessage message) {
        ALog.d(TAG, "onILopScanEventMessage type->" + message.eventType);
        if (message.eventType == 1 && null != message.data) {
            List<DeviceFindData> listTemp = new ArrayList<>();
            listTemp.addAll((List<DeviceFindData>) message.data);
            if (listTemp.size() > 0) {
                for (DeviceFindData data : listTemp) {
                    if ((DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType() == data.getType() || DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == data.getType())
                            && !DeviceFindUISDKHelper.getInstance().macIsShow(data.getMac())) {//不展示
                        ALog.d(TAG, "find COMBO_SUBTYPE_0X03_DEVICE");
                        showFindDeviceView(data, listTemp);
                        break;
                    }
                }
            }
        }
    }

    private void showFindDeviceView(DeviceFindData data, List<DeviceFindData> list) {
        // No discovery view appears while the house tab is in edit mode.
        UserHomeFragment userHomeFragment = (UserHomeFragment) fragments[0];
        if (userHomeFragment.isEdit()) {
            return;
        }
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(data, list, this);
    }

    private void test() {
        List<DeviceFindData> listTmp = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            DeviceFindData data = new DeviceFindData();
            data.setProductKey("<PRODUCT_KEY>");
            data.setDeviceName("0608_Combo_test01_" + i);
            data.setImage("http://images.example/publish/image/1585738057372.png");
            data.setType(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType());
            data.setProductName("NewCombo线上灯01");
            data.setMac("C8:47:8C:01:01:0" + i);
            listTmp.add(data);
        }
        showFindDeviceView(listTmp.get(0), listTmp);
    }

    private void launchUT() {
        if (CountryUtils.judgeIsChina(this)) {
            //如果判断是国内，则初始化国内UT,检查补丁，
            SopHixUTCrashAPIHelper.startUT();
            SopHixUTCrashAPIHelper.queryAndLoadNewPatch();
        } else {
            SopHixUTCrashAPIHelper.startUT();
            SopHixUTCrashAPIHelper.queryAndLoadNewPatch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the house tab, a true result from onBack means the fragment handled Back and the key
        // is not consumed here. Otherwise the task moves to the background instead of finishing,
        // so the activity stays alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabIndex == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags[tabIndex]);
                if (null != fragment && fragment instanceof UserHomeFragment) {
                    UserHomeFragment userHomeFragment = (UserHomeFragment) fragment;
                    if (null != userHomeFragment) {
                        if (userHomeFragment.onBack()) {
                            //交个fragment处理
                            return false;
                        }
                    }
                }
            }
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 with a first result of granted continues location permission
        // handling in JurisdicteManager; an empty result array is ignored.
        if (2 == requestCode) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意权限申请
                    JurisdicteManager.getIntance().openLocationPermiss();
                }
            }
        }
    }

    public void requestPower() {
        String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int i = ContextCompat.checkSelfPermission(HomeActivity.this, PERMISSION[0]);
        //判断是否具有权限
        if (i != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSION, 0x1111);
        }
    }

    /**
     * recreate rebuilds the activity with new resources; onSaveInstanceState keeps tabIndex, so
     * the same tab returns.
     */
    public void onLanguageChenge(RefreshUIBean reqestData) {
        ALog.d(TAG, "onLanguageChenge");
        recreate();
    }
}
