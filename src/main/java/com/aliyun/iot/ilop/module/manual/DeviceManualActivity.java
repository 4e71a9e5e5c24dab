/*
 * Shows a two-pane category browser for adding a device by hand, and also watches for nearby
 * devices while it is in front. The presenter loads the root categories into the left pane. The
 * first root is then selected automatically and its right-pane list is requested; clicks on the
 * left reload the right pane, and clicks on the right open either a device list page or a
 * distribution guide, depending on the category type. A QR scan is launched from the title bar,
 * and its result comes back under request code 1111 and goes to the presenter. While resumed, the
 * activity subscribes to scan events and starts the loop scan after a 5 second delay. String
 * events posted on the EventBus close the page.
 */
package com.aliyun.iot.ilop.module.manual;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.bean.RefreshUIBean;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.service.ILopScanUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;
import com.aliyun.iot.ilop.module.manual.model.DeviceManualModelImpl;
import com.aliyun.iot.ilop.module.manual.presenter.DeviceManualPresenterImpl;
import com.aliyun.iot.ilop.module.manual.view.IDeviceManualView;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.view.DeviceAddSearch;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * Acts as the view for the presenter, as the click listener for both category panes, and as the
 * search box's navigation listener.
 */
public class DeviceManualActivity extends DeviceAddBaseActivity implements IDeviceManualView
        , DeviceCategoryView.OnItemClick, DeviceAddSearch.DeviceAddToUrlListener {

    public static final String TAG = "DeviceManualActivity";

    public UINavigationBar mDeviceTopBar;
    public DeviceAddSearch mDeviceAddSearch;
    public DeviceCategoryView mDeviceCategoryView;
    public RecyclerView mContentRight;
    public DeviceManualPresenterImpl  presenter;

    /**
     * The currently selected left category, kept so that retry can replay the same selection.
     */
    public int categoryId;
    public String categoryName;
    public String categoryKey;

    public LinkStatusView linkStatusView;

    public static final String CODE = "page/deviceManual";
    /**
     * Starts true so the page-load tracking fires only once, on the first list result or failure.
     */
    public boolean isFrist = true;
    /**
     * True while the activity is not subscribed to scan events; it pairs initEventBus with
     * cleanEventBus so onResume never registers twice.
     */
    public boolean isNeedInitEventBus = true;




    /**
     * -------------------------------- 扫描逻辑 ----------------------------------
     **/
    public Timer resumeTimer;//延时开始扫描任务


    /**
     * Removes only the scan-event subscription and sets the flag back, so the next onResume
     * subscribes again. The string-event subscriptions made in onCreate stay until onDestroy.
     */
    private void cleanEventBus(){
        isNeedInitEventBus = true;
        EventBus.getDefault().unregister(this, new Class[]{ILopScanEventMessage.class});
    }

    private void initEventBus(){
        if(isNeedInitEventBus){
            isNeedInitEventBus = false;
            // The handler is looked up by method name, so renaming onILopScanEventMessage breaks
            // delivery.
            EventBus.getDefault().register(this, "onILopScanEventMessage", ILopScanEventMessage.class, new Class[0]);
        }
    }

    public long startTime;
    public long endTime;

    /**
     * Records the time from the start of onCreate to the first list outcome, successful or not.
     */
    private void pageLoadUTUserTrack(){
        if(isFrist){
            isFrist = false;
            endTime = System.currentTimeMillis();
            AUserTrack.record("pageLoad","pageAddDevice", startTime,endTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so that base setup, layout inflation and presenter setup are
        // all counted in the page-load time.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Registered by method name for String events; they stay registered until the full
        // unregister in onDestroy.
        EventBus.getDefault().register(this, "onDistributionResult");
        EventBus.getDefault().register(this, "onFinishActivity");
        setContentView(R.layout.deviceadd_activity_manual);
        initAppBar();
        setAppBarColorWhite();
        // The fields set in initView are used by initAdapter and initData, so initView must run
        // before them.
        presenter = new DeviceManualPresenterImpl(this);
        presenter.attachView(this);
        presenter.initView();
        presenter.initAdapter();
        presenter.initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every remaining subscription, including the two string handlers registered in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }

    public void onDistributionResult(String data) {
        // Only "distributionSuccess", in any letter case, closes the page.
        if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("distributionSuccess")) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("distributionFail")) {

        }
    }

    public void onFinishActivity(String data) {
        // Unlike the check above, this match is case-sensitive.
        if (!TextUtils.isEmpty(data) && ("finish_activity".equals(data))) {
            finish();
            return;
        }
    }


    @Override
    public void initView() {
        mDeviceTopBar = (UINavigationBar) this.findViewById(R.id.device_add_top_bar);
        mDeviceAddSearch = (DeviceAddSearch) this.findViewById(R.id.device_add_search);
        mDeviceCategoryView = (DeviceCategoryView) this.findViewById(R.id.device_add_category);

        mDeviceTopBar.setTitle(getResources().getString(R.string.deviceadd_device_manual));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.deviceadd_icon_scan);
        UINavigationBar.UIBarButtonItem rightScan = new UINavigationBar.UIBarButtonItem(drawable, new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                // Request code 1111 is the one onActivityResult accepts.
                Router.getInstance().toUrlForResult(DeviceManualActivity.this,"page/scan" , 1111);
            }
        });
        mDeviceTopBar.addItem(rightScan);
        mDeviceTopBar.setDisplayDividerEnable(false);
        mDeviceTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                DeviceManualActivity.this.finish();
            }
        });

        mDeviceAddSearch.setDeviceAddSearch(this);

        // The right list and the status view belong to the category view, so the two panes share
        // one status area.
        mContentRight = mDeviceCategoryView.getmDeviceRight();
        linkStatusView = mDeviceCategoryView.getStatusView();
        initStatusView(linkStatusView);
    }


    @Override
    public void initData() {
        presenter.initRootList();
        // The content is shown at once; a later failure callback hides the list and switches to
        // the error view.
        mContentRight.setVisibility(View.VISIBLE);
        linkStatusView.showContentView();
    }

    @Override
    public void initAdapter() {
        mDeviceCategoryView.initAdapter();
        mDeviceCategoryView.setOnItemClickListener(this);
    }

    @Override
    public void onToSearchUrl() {
        Router.getInstance().toUrl(this, "page/categorySearch");
    }


    @Override
    public void onLeftClick(ManualRootData manualRootData ,int position) {
        mContentRight.setVisibility(View.VISIBLE);
        linkStatusView.showContentView();
        this.categoryId = manualRootData.getId();
        this.categoryName = manualRootData.getCategoryName();
        this.categoryKey = manualRootData.getCategoryKey();

        // Joining an int to a string always gives at least one digit (0 becomes "0"), so only the
        // name check below can stop the request.
        String id = this.categoryId+"";

        if(TextUtils.isEmpty(id)){
            return;
        }

        if(TextUtils.isEmpty(categoryName)){
            return;
        }

        presenter.initRightList(categoryName, categoryId, categoryKey);
        // When the model's static isLocal flag is false, the right list is still being fetched.
        // The page shows loading and empties the right pane under the new name until
        // rightDeviceSuccess or rightDeviceFail hides the loading again.
        if(!DeviceManualModelImpl.isLocal){
            //说明接口还未回调处理
            showLoading();
            mDeviceCategoryView.addRight(categoryName, new ArrayList<ManualRightData>());
        }
    }

    @Override
    public void onRightClick(ManualRightData manualRightData, int position) {
        // Logs the whole clicked item as JSON.
        ALog.d(TAG, "" + GsonUtils.toJson(manualRightData));

        // Both the key and the name are needed; otherwise the click is ignored.
        if(!TextUtils.isEmpty(manualRightData.getCategoryKey()) && !TextUtils.isEmpty(manualRightData.getCategoryName())) {
            // A STANDARD category opens the device list page, passing the name and key in a
            // bundle.
            if("STANDARD".equals(manualRightData.getCategoryType())){//使用列表配网
                Bundle bundle = new Bundle();
                bundle.putString("categoryName", manualRightData.getCategoryName());
                bundle.putString("categoryKey", manualRightData.getCategoryKey());
                Router.getInstance().toUrl(this, "page/deviceList", bundle);
            }else {

                if("PICKED".equals(manualRightData.getCategoryType())){//挑选型号配网
                    // The picked key is preferred. Without one, the category key is passed in both
                    // positions.
                    if(!TextUtils.isEmpty(manualRightData.getPickedCategoryKey())){
                        ALog.d(TAG, "pck->"+manualRightData.getPickedCategoryKey());
                        DeviceFindUtil.onOverseasDistributionGuideClick(this, manualRightData.getPickedCategoryKey(), manualRightData.getCategoryKey());
                    }else{
                        ALog.d(TAG, "ck->"+manualRightData.getCategoryKey());
                        DeviceFindUtil.onOverseasDistributionGuideClick(this, manualRightData.getCategoryKey(), manualRightData.getCategoryKey());
                    }
                }else {
                    //无法识别的类型
                    ALog.d(TAG, "typ not font->" + manualRightData.getCategoryType());
                }
            }
        }
    }

    /**
     * A null result is ignored. The activity is passed in weak references, so that call does not
     * keep it alive.
     */
    @Override
    public void onScan(DistributionData data) {
        if (data != null) {
            DeviceFindUtil.onDeviceFindScanItemClick(
                    new WeakReference<>(DeviceManualActivity.this),
                    new WeakReference<>(DeviceManualActivity.this),
                    data, false, "", "");
        }
    }

    @Override
    public void onScanFail(String msg) {
        // An empty message falls back to the "could not identify QR code" string.
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.deviceadd_qrcode_fail_identify);
        }
        showToast(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any returned intent for request 1111 goes to the
        // presenter.
        if (requestCode == 1111) {
            if (data != null) {
                presenter.onScan(data);
            }
        }
    }

    @Override
    public void rootDeviceSuccess(List<ManualRootData> manualRootDatas) {
        // A null or empty root list leaves the panes untouched and records no page-load time.
        if (manualRootDatas == null || manualRootDatas.isEmpty()) {
            return;
        }
        mDeviceCategoryView.addLeftData(manualRootDatas);
        // Selects the first root automatically. The right pane is cleared under its name before
        // its list is requested, with no loading indicator, unlike onLeftClick.
        this.categoryId = manualRootDatas.get(0).getId();
        this.categoryName = manualRootDatas.get(0).getCategoryName();
        this.categoryKey = manualRootDatas.get(0).getCategoryKey();
        mDeviceCategoryView.addRight(categoryName, new ArrayList<ManualRightData>());
        presenter.initRightList(categoryName, categoryId, categoryKey);
    }

    @Override
    public void rootDeviceFail(String errorMsg) {
        // Hides the list and shows the error view. The error text is replaced only when a message
        // is given; otherwise the status view keeps its current text.
        mContentRight.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(errorMsg)) {
            upDataStatusView(linkStatusView, errorMsg);
        }
        pageLoadUTUserTrack();
        linkStatusView.showErrorView();
    }

    @Override
    public void rightDeviceSuccess(String categoryName, List<ManualRightData> manualRightDatas) {
        // Ends the loading state that onLeftClick starts for remote fetches.
        hideLoading();
        mDeviceCategoryView.addRight(categoryName, manualRightDatas);
        pageLoadUTUserTrack();
    }

    @Override
    public void rightDeviceFail(String errorMsg) {
        hideLoading();
        mContentRight.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(errorMsg)) {
            upDataStatusView(linkStatusView, errorMsg);
        }
        pageLoadUTUserTrack();
        linkStatusView.showErrorView();
    }

    @Override
    public void retry() {
        // With no category name stored yet (for example, the root load failed), the roots are
        // requested again. Otherwise the last selection is rebuilt from the stored fields and
        // replayed through onLeftClick at position 0.
        super.retry();
        mContentRight.setVisibility(View.VISIBLE);
        linkStatusView.showContentView();
        if (TextUtils.isEmpty(categoryName)) {
            presenter.initRootList();
        } else {
            ManualRootData d = new ManualRootData();
            d.setId(categoryId);
            d.setCategoryName(categoryName);
            d.setCategoryKey(categoryKey);
            onLeftClick(d, 0);
        }
    }

    /**
     * 语言变化
     */
    public void onLanguageChenge(RefreshUIBean refreshUIBean){
        ALog.d(TAG, "onLanguageChenge");
        // Rebuilds the activity, so onCreate runs again and the lists are reloaded.
        this.recreate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存 Fragment 状态
        if(null != outState){
            // Removing this key means the fragments are not restored from saved state when the
            // activity is recreated.
            outState.remove("android:support:fragments");
        }
    }


    /**
     * 延时5秒开始扫描
     */
    private void startResumeTimer(){
        // Cancels any pending timer first, so at most one delayed start is ever queued.
        stopResumeTimer();
        // The find setting is checked here and again in startILopScan, because it can change
        // during the 5 second wait.
        if(ILopScanUtils.querFindSetting()){
            resumeTimer = new Timer();
            resumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the scan start is moved onto
                    // the UI thread.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ALog.d(TAG,"delay time start");
                            startILopScan();
                        }
                    });
                }
            }, 5000); //延时5s
        }
    }


    private void stopResumeTimer(){
        if(resumeTimer != null){
            resumeTimer.cancel();
            resumeTimer = null;
        }
    }

    /**
     * 订阅扫描返回的结果
     */
    public void onILopScanEventMessage(ILopScanEventMessage eventMessage){
        ALog.d(TAG, "onILopScanEventMessage type->" + eventMessage.eventType);
        switch (eventMessage.eventType){
            case 1://列表更新
                if(eventMessage.eventType == 1 && eventMessage.data!=null){
                    List<DeviceFindData> allDevices = new ArrayList<>();
                    // The event data is copied into a new list; the full copy is later handed to
                    // the popup.
                    allDevices.addAll((List<DeviceFindData>) eventMessage.data);
                    if(allDevices.size()>0){
                        // The first combo subtype 0x03 or 0x04 device whose MAC is not already
                        // shown opens the popup, and handling stops there. Other device types
                        // never trigger it.
                        for(DeviceFindData deviceRecommend : allDevices){
                            if(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType() == deviceRecommend.getType()
                                    || DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == deviceRecommend.getType()){
                                if(!DeviceFindUISDKHelper.getInstance().macIsShow(deviceRecommend.getMac())){
                                    ALog.d(TAG, "find COMBO_SUBTYPE_0X03_DEVICE");
                                    showFindDeviceView(deviceRecommend, allDevices);
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            default:break;
        }
    }


    private void startILopScan(){
        ALog.d(TAG, "startAndBindILopScanService");
        if(ILopScanUtils.querFindSetting()){
            // Does not start a second loop scan if another view has already started one.
            if(!ILopScanHelper.getHelper().isStartLoopScan()){
                ILopScanHelper.getHelper().startLoopScan(null, true);
            }else{
                ALog.d(TAG, "other view is start");
            }
        }else{
            ALog.d(TAG, "querFindSetting -> false");
        }
    }


    @Override
    public void onPause() {
        // Unsubscribing and cancelling the timer before super.onPause keeps a delayed start or a
        // popup from happening while the page is paused. A loop scan that is already running is
        // not stopped here.
        cleanEventBus();
        stopResumeTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes before scheduling, so the first scan results can reach the handler.
        initEventBus();
        startResumeTimer();//延时开始扫描
    }


    /**
     *  发现弹窗
     */
    private void showFindDeviceView(DeviceFindData deviceRecommend, List<DeviceFindData> updateAllDevices){
        // The activity is passed as the host for the find-device popup.
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(deviceRecommend, updateAllDevices, this);
    }


    /***
     * -----------------------------  end 扫描逻辑 --------------------------------
     */

    @Override
    public long getTimeOfFastClick(){
        // Sets 500 as the fast-click interval used by the base activity.
        return 500;
    }
}
