/*
 * Shows the devices found by a scan for one product key, and lets the user provision and bind a
 * new device or open the panel of one already bound. onCreate reads productKey and netType from
 * the launching intent and creates the presenter. Each onResume posts checkAndScan, which checks
 * that Bluetooth (netType 5) or Wi-Fi is on before asking the presenter to scan; onPause and
 * onDestroy stop the scan. Scan results reach the adapter through onDeviceFindSuccess, and item
 * clicks lead either to binding or to a device page. The presenter reports binding back through
 * onBindSuccess or onBindFailed, and the EventBus strings "distributionSuccess" and
 * "finish_activity" close the page.
 */
package com.aliyun.iot.ilop.module.find;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.find.adapter.DeviceFindAdapter;
import com.aliyun.iot.ilop.module.find.batch.DeviceFindGroup;
import com.aliyun.iot.ilop.module.find.presenter.DeviceFindPresenterImpl;
import com.aliyun.iot.ilop.module.find.view.IDeviceFindView;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.view.DeviceAddDialog;
import com.aliyun.iot.ilop.module.view.DeviceWaterView;
import com.aliyun.iot.ilop.module.view.ItemAnimation;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.widget.DialogFromBottom;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 模组-扫描-结果页面
 */
public class DeviceSearchActivity extends DeviceAddBaseActivity implements IDeviceFindView, DeviceAddDialog.OnDialogButtonClickListener {

    /**
     * Route string for this page.
     */
    public final static String CODE = "page/deviceSearch";
    public DialogFromBottom dialogFromBottom;
    public final static String TAG = "provision-DeviceSearchActivity";
    public String productKey;
    public TextView tvTitle;
    public RecyclerView mDeviceFindRv;
    public DeviceFindAdapter mDeviceFindAdapter;
    /**
     * Provisioning type from the intent, -1 when absent; 5 selects the Bluetooth checks in
     * checkAndScan and onCreate, and any other value goes through the Wi-Fi check.
     */
    public int netType;
    public DeviceFindPresenterImpl presenter;
    public DeviceAddDialog dialog;
    public DeviceWaterView mDeviceWaterView;
    /**
     * Registered in onCreate as an EventBus handler for String events; only "distributionSuccess"
     * acts here and closes the page, while "distributionFail" does nothing.
     */
    public void onDistributionResult(String msg){
        if(!TextUtils.isEmpty(msg) && msg.equalsIgnoreCase("distributionSuccess")){
            finish();
        }
        if(!TextUtils.isEmpty(msg) && msg.equalsIgnoreCase("distributionFail")){

        }
    }


    /**
     * Second String handler, closing the page on the exact, case-sensitive text "finish_activity".
     */
    public void onFinishActivity(String msg){
        if(!TextUtils.isEmpty(msg) && "finish_activity".equals(msg)){
            finish();
        }
    }
    @Override
    public void initAdapter() {
        // The adapter is built with a footer view, so rows at or past the data size are not
        // devices; both click listeners check the index against getData().size() before reading.
        mDeviceFindAdapter = new DeviceFindAdapter("flag");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mDeviceFindRv.setLayoutManager(layoutManager);
        View footView = LayoutInflater.from(this).inflate(R.layout.deviceadd_item_device_find_foot_view, mDeviceFindRv, false);
        mDeviceFindAdapter.addFooterView(footView);
        mDeviceFindRv.setAdapter(mDeviceFindAdapter);
        mDeviceFindRv.setItemAnimator(new ItemAnimation(mDeviceFindRv));
        mDeviceFindAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the action button of a row starts provisioning, and only for a group whose
                // first device is not yet bound.
                if (view.getId() == R.id.device_add_find_item_action) {
                    if (position != -1 && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() > position) {
                        DeviceFindGroup findData = mDeviceFindAdapter.getData().get(position);
                        // 未绑定的设备，进行配网与绑定
                        if (null != findData && null != findData.first() && !findData.first().isBindSuccess()) {
                            onDeviceItemClick(findData.first(), position);
                        }
                    }
                }
            }
        });
        // 已经绑定的model， 这里处理点击事件
        mDeviceFindAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position != -1 && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() > position) {
                    DeviceFindGroup findData = mDeviceFindAdapter.getData().get(position);
                    if (null != findData && null != findData.first() && findData.first().isBindSuccess()) {
                        onDeviceBindSuccessItemClick(findData.first().getIotId(), findData.first().getCategoryKey(),findData.first().getDeviceName(),findData.first().getPageUrl(),findData.first().getProductKey());
                    }
                }
            }
        });
    }
    /**
     * 点击进入已经绑定的model
     */
    public void onDeviceBindSuccessItemClick(String iotId, String categoryKey, String deviceName, String pageUrl,String pk) {
        if(TextUtils.isEmpty(pageUrl)){
            Bundle bundle = new Bundle();
            bundle.putString("iotId", iotId);
            gotoDevicePanel("link://router/"+pk, bundle,iotId);
            finish();
        }else{
            Intent intent =new Intent("com.aliyun.iot.ilop.ipc.action.navigation",Uri.parse("https://com.aliyun.iot.ilop/"+pageUrl.toLowerCase()));
            intent.putExtra("iotId",iotId);
            intent.putExtra("iotTitle",deviceName);
            intent.putExtra("productKey",pk);
            startActivity(intent);
            finish();
        }
    }
    /**
     * 点击每个发现设备的条目，进行配网与绑定逻辑
     */
    public void onDeviceItemClick(DeviceFindData data, int position) {
        // A device that already has a token skips provisioning and goes straight to the
        // presenter's bind. Without a token, provisioning is handed to DeviceFindUtil.
        if (data == null) {
            return;
        }

        // 已有token时直接绑定
        if (!TextUtils.isEmpty(data.getToken())) {
            presenter.setOnDeviceBind(data);
            //绑定逻辑
        } else {
            // 如果配网逻辑
            if (mDeviceFindAdapter == null) {
                return;
            }
            // For net types 5 and 7, the row is first redrawn with the "PAY_LOADS_TYPE_BLE_BIND"
            // payload, so the adapter updates only that item and not the whole list.
            if (data.getNetType() == 5 || data.getNetType() == 7) {
                mDeviceFindAdapter.notifyItemChanged(position, "PAY_LOADS_TYPE_BLE_BIND");
            }

            // The activity and the adapter are passed as weak references, so the helper does not
            // keep this page alive.
            DeviceFindUtil.onDeviceFindItemClick(new WeakReference<>(this),new WeakReference<>(mDeviceFindAdapter),new WeakReference<>(this),presenter,data);
        }

    }

    /**
     * Intentionally empty; scan data from onActivityResult goes to presenter.onScan instead.
     */
    @Override
    public void onScan(DistributionData data) {
    }

    @Override
    public void onBindSuccess(String iotIdstr, String productKey, String deviceName, String pageUrl) {

        // Posts the new iotId on the EventBus before leaving, so other subscribers can refresh
        // their device list.
        RefreshMyDeviceEvent event=new RefreshMyDeviceEvent();
        event.iotID=iotIdstr;
        EventBus.getDefault().post(event);

        // Uses the same routing as onDeviceBindSuccessItemClick, but closes through finishSuccess,
        // which also broadcasts "distributionSuccess".
        if(TextUtils.isEmpty(pageUrl)){
            Bundle bundle = new Bundle();
            bundle.putString("iotId", iotIdstr);
            gotoDevicePanel("link://router/"+productKey, bundle,iotIdstr);
            finishSuccess();
        }else{
            Intent intent =new Intent("com.aliyun.iot.ilop.ipc.action.navigation",Uri.parse("https://com.aliyun.iot.ilop/"+pageUrl.toLowerCase()));
            intent.putExtra("iotId",iotIdstr);
            intent.putExtra("iotTitle",deviceName);
            intent.putExtra("productKey",productKey);
            startActivity(intent);
            finishSuccess();
        }
    }

    /**
     * Starts three things without waiting between them: an asynchronous shadow refresh of every
     * property except Wi-Fi status, opening the device panel with request code 22, and a property
     * cache on the default thread pool. The panel is therefore opened before either background job
     * reports.
     */
    private void gotoDevicePanel(String uri, Bundle bundle,String iotid) {
        UpdateParam param = new UpdateParam();
        // 设置需要刷新的属性为除WiFi状态外的所有属性
        param.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        // 刷新设备属性
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotid,param, new IProcessListener() {
            @Override
            public void onSuccess(Object o) {
                // Both shadow-refresh outcomes are only logged; a failure does not stop the panel
                // from opening.
                ILog.d(TAG,"DeviceShadowMgr.getInstance().refreshDeviceShadow Object: "+GsonUtils.toJson(o));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                ILog.d(TAG,"DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: "+GsonUtils.toJson(errorInfo));
            }
        });
        PluginUnitUtils.OpenDevicePanel(this,iotid,uri,22,bundle,"device-bind-activity");

        // 后台缓存设备属性，优先走本地通道
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                PanelDevice panelDevice = new PanelDevice(iotid);
                PanelMethodExtraData panelSetProperty;
                // The LOCAL_CHANNEL_FIRST strategy makes the cache try the local channel before
                // the cloud; its completion result is ignored.
                panelSetProperty = new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST);
                panelDevice.cacheProperties(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, Object result) {

                    }
                },panelSetProperty);
            }
        });
    }


    @Override
    public void onBindFailed(String bindName, String errorMsg) {
        // The list is redrawn first so that a row put into a bind state, as by the payload in
        // onDeviceItemClick, is reset.
        if (mDeviceFindAdapter != null) {
            mDeviceFindAdapter.notifyDataSetChanged();
        }
        // The presenter names the failed step. Bluetooth sub-device login and the token or
        // internal bind steps map to fixed messages, and a business failure shows the server's
        // errorMsg. Any other name refreshes the list and shows no toast.
        if ("breezeSubDevLogin".equalsIgnoreCase(bindName)) {
            showToast(R.string.deviceadd_bind_bt_failed);
        } else if ("getToken".equalsIgnoreCase(bindName)) {
            showToast(R.string.deviceadd_error_add_fail);
        } else if ("bindDeviceInternal".equalsIgnoreCase(bindName)) {
            showToast(R.string.deviceadd_error_add_fail);
        } else if ("FlagBindBussinessFail".equalsIgnoreCase(bindName)) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler method names are registered explicitly, so renaming onDistributionResult or
        // onFinishActivity stops those events from arriving.
        EventBus.getDefault().register(this,"onDistributionResult");
        EventBus.getDefault().register(this,"onFinishActivity");
        setContentView(R.layout.deviceadd_activity_search);
        initAppBar();
        presenter = new DeviceFindPresenterImpl(this);
        Intent intent = getIntent();
        if (intent != null) {
            productKey = intent.getStringExtra("productKey");
            // -1 means no net type was passed, which leads to the Wi-Fi path in checkAndScan.
            netType = intent.getIntExtra("netType", -1);

            ALog.d(TAG, " productKey :" + productKey + " netType :" + netType);
        }
        // The product-key filter is set before the view is attached and before init runs, so the
        // first data load already uses it.
        presenter.filter(productKey);
        presenter.attachView(this);
        presenter.initView();
        presenter.initAdapter();
        presenter.initData();

        // 蓝牙配网时检查定位服务
        if (5 == netType) {
            // Bluetooth provisioning here also asks the user to turn on location when no location
            // provider is enabled.
            enableLocationService();
        }
    }


    /**
     * 蓝牙配网时需要开启定位服务
     */
    public void enableLocationService() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS定位
        boolean gps = false;
        boolean network = false;
        // Each provider check is wrapped separately, so an exception from one leaves its flag
        // false without skipping the other.
        try {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        // 网络定位
        try {
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Either the GPS or the network provider is enough; the location settings screen opens
        // only when both are off.
        if (gps || network) {
        } else {
            AppUtils.startLocaionSourceSetting(this);
        }
    }

    @Override
    public void onScanFail(String msg) {
        // Empty messages are dropped so that no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title starts as the "searching" text.
        tvTitle.setText(getResources().getString(R.string.deviceadd_search_ing));
        mDeviceFindRv = (RecyclerView) findViewById(R.id.device_add_find_rv);
        mDeviceWaterView= (DeviceWaterView) findViewById(R.id.spreadView);
        mDeviceWaterView.setColor(getResources().getColor(R.color.component_color_FFFFFF));
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDeviceSearchTimeOut() {

    }

    @Override
    public void onDeviceFindSuccess(List<DeviceFindData> data) {
        // Null or empty result batches are ignored, which keeps rows already listed.
        if (null == data || data.isEmpty()) {
            return;
        }
        mDeviceFindAdapter.addDeviceFind(data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onStopDeviceScan(this);
        // The scan and the ripple animation are stopped here, before unregistering from the
        // EventBus.
        mDeviceWaterView.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1111 are forwarded; the result code is not checked, so a
        // cancelled result also reaches presenter.onScan.
        if (requestCode == 1111) {
            presenter.onScan(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null adapter means initialisation has not finished, so there is no scan to stop;
        // onResume uses the same check before starting one.
        if (null != mDeviceFindAdapter) {
            presenter.onStopDeviceScan(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mDeviceFindAdapter) {
            startScan();
        }
    }


    public void startScan() {
        // Posting to the RecyclerView's queue runs the checks after the current main-thread work,
        // such as the layout that follows onResume.
        mDeviceFindRv.post(new Runnable() {
            @Override
            public void run() {
                checkAndScan();
            }
        });
    }



    public void checkAndScan() {
        // Nothing is scanned without a product key.
        if (!TextUtils.isEmpty(productKey)) {
            ALog.e(TAG, "pk is not Empty");
            if (netType == 5) {
                // 蓝牙查看是否已经开启，没开启则弹窗提示
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {

                    // A new bottom dialog is created on each failed check. Only the latest one is
                    // kept and dismissed later, once Bluetooth is found on.
                    dialogFromBottom = new DialogFromBottom(this);
                    dialogFromBottom.show(findViewById(R.id.main_layout));
                } else {
                    if (dialogFromBottom != null) {
                        dialogFromBottom.dismiss();
                    }
                    presenter.onStartDeviceScan(this);
                    mDeviceWaterView.start();
                }
            } else {
                // wifi 下连接模块
                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // 未开启wifi则弹窗提示，并不退出
                if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    dismissWifiDialog();
                    presenter.onStartDeviceScan(this);
                    mDeviceWaterView.start();
                } else {
                    showWifiDialog();
                }
            }
        }

    }

    @Override
    public void onPositiveClick(DeviceAddDialog dialog) {
        openWifiSetting();
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(DeviceAddDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 打开系统Wifi设置界面
     */
    public void openWifiSetting() {
        Intent intent = new Intent();
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(intent);
    }

    private void showWifiDialog() {
        // The dialog is created once and reused; its texts and listener are set again on each
        // show.
        if (dialog == null) {
            dialog = new DeviceAddDialog(this);
        }
        dialog.setTitle(getResources().getString(R.string.component_unopen_wifi), false);
        dialog.setContent(getResources().getString(R.string.deviceadd_wifi_remind));
        dialog.setNegativeButtonText(getResources().getString(R.string.component_cancel));
        dialog.setPositiveButtonText(getResources().getString(R.string.deviceadd_wifi_open));
        dialog.setOnDialogButtonClickListener(this);
        dialog.show();
    }

    public void dismissWifiDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 配网成功后直接退出这个扫描页面
    public void finishSuccess() {
        // 通知配网成功
        EventBus.getDefault().post("distributionSuccess");
        ALog.d(TAG, "<--+ result:" + "distributionSuccess");
        // Calls super.finish directly, bypassing any finish override in the base activity.
        super.finish();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ALog.d(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
    }
}
