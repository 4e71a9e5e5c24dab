package com.aliyun.iot.ilop.module.find;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.batch.BatchBindingActivity;
import com.aliyun.iot.ilop.module.find.adapter.DeviceFindAdapter;
import com.aliyun.iot.ilop.module.find.batch.DeviceFindGroup;
import com.aliyun.iot.ilop.module.find.presenter.DeviceFindPresenterImpl;
import com.aliyun.iot.ilop.module.find.view.IDeviceFindView;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.view.DeviceAddDialog;
import com.aliyun.iot.ilop.module.view.DeviceWaterView;
import com.aliyun.iot.ilop.module.view.ItemAnimation;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.BreezeUtil;
import com.aliyun.iot.utils.DeviceHelper;
import com.aliyun.iot.utils.LocationUtil;
import com.aliyun.iot.utils.PermissionPageUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * Implements IDeviceFindView so DeviceFindPresenterImpl can report scan, QR-scan and bind results
 * back here; the presenter is created in onCreate and also receives single-device bind requests.
 */
public class DeviceNearActivity extends DeviceAddBaseActivity implements IDeviceFindView {

    public static final String TAG = "DeviceNearActivity";
    public static final String CODE = "page/deviceAdd";

    /**
     * Both strings travel over EventBus: finishSuccess posts the success value and
     * onDistributionResult compares incoming strings against it without regard to case.
     */
    public static final String PROVISON_RESULT_SUCCESS = "distributionSuccess";
    public static final String PROVISON_RESULT_FAILED = "distributionFail";

    public TextView device_manual_add;
    public UINavigationBar mTopBar;

    public DeviceWaterView mDeviceWaterView;
    public RecyclerView mDeviceFindRv;
    public DeviceFindPresenterImpl mPresenter;
    public DeviceFindAdapter mDeviceFindAdapter;
    public DeviceAddDialog dialog;

    /**
     * Passed to ActivityCompat.requestPermissions in requesLocation and matched again in
     * onRequestPermissionsResult, so both places must use the same value.
     */
    public static final int REQUEST_PERMISSION = 2;

    public static final int MAX_DEVICE_GROUP_COUNT = 99;//默认的最大可配网的组合设备的数量

    /**
     * These views come from createHeaderView and stay null until it runs; blueOpenViewShow and the
     * other show methods do nothing while their view is null.
     */
    public View headerView;
    public View blueOpenView, wifiOpenView, locationView, locationOpenView;
    /**
     * Each flag records whether its header prompt is visible, and headerLableTvShow reads all four
     * to decide whether the header label shows.
     */
    public boolean locationIsShow = false;
    public boolean locationOpenIsShow = false;
    public boolean blueShow = false;
    public boolean wifiShow = false;
    public TextView headerLabelTv;
    //标识 是否正在进行 ble或者combo 的配网
    public boolean isDoingBleOrCombloBind = false;

    /**
     * Updates the header prompts when the system reports a change in location providers, Wi-Fi
     * network state or Bluetooth adapter state. Any exception, such as one from a missing extra or
     * a null action in the String switch, is caught and logged so the receiver does not crash the
     * page.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                String action = intent.getAction();
                switch (action) {
                    // Only STATE_OFF and STATE_ON change the prompt; the turning-on and
                    // turning-off states, and the default 0 used when the extra is absent, leave
                    // it as it was.
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        ALog.d(TAG, "bule receiver blueState->" + blueState);
                        if (blueState == BluetoothAdapter.STATE_OFF) {
                            blueOpenViewShow(true);
                        } else if (blueState == BluetoothAdapter.STATE_ON) {
                            blueOpenViewShow(false);
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        NetworkInfo networkInfo = intent
                                .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        // Only the DISCONNECTED and CONNECTED states toggle the Wi-Fi prompt;
                        // connecting or other intermediate states are ignored.
                        if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                            ALog.d(TAG, "wifi DISCONNECTED");
                            wifiOpenViewShow(true);
                        } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            ALog.d(TAG, "wifi CONNECTED");
                            wifiOpenViewShow(false);
                        }
                        break;
                    case LocationManager.PROVIDERS_CHANGED_ACTION:
                        // The application context is used here because the receiver is an
                        // anonymous inner object, giving the same check as checkLocation.
                        if (!LocationUtil.isLocationEnabled(AApplication.getInstance())) {
                            ALog.d(TAG, "location enabled fase");
                            locationOpenViewShow(true);
                        } else {
                            ALog.d(TAG, "location enabled true");
                            locationOpenViewShow(false);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e(TAG, "mReceiver error");
            }
        }
    };

    /**
     * Shows or hides the Bluetooth prompt, stores the new state in blueShow and then recomputes
     * the header label; the Wi-Fi and two location helpers below follow the same pattern with
     * their own view and flag.
     */
    private void blueOpenViewShow(boolean isShow) {
        if (blueOpenView != null) {
            blueShow = isShow;
            if (isShow) {
                blueOpenView.setVisibility(View.VISIBLE);
            } else {
                blueOpenView.setVisibility(View.GONE);
            }
            headerLableTvShow();
        }
    }

    /**
     * Reads the current adapter state once, used at startup before the receiver can report
     * changes. A device with no Bluetooth adapter gets no prompt, and only STATE_OFF shows it;
     * STATE_TURNING_OFF, for example, hides it.
     */
    private void checkBlue() {
        BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
        if (blueAdapter != null) {
            int blueState = blueAdapter.getState();
            ALog.d(TAG, "bule state->" + blueState);
            if (BluetoothAdapter.STATE_OFF == blueState) {
                ALog.d(TAG, "blue off");
                blueOpenViewShow(true);
            } else {
                blueOpenViewShow(false);
            }
        } else {
            blueOpenViewShow(false);
            ALog.d(TAG, "blueAdapter->null");
        }
    }

    private void wifiOpenViewShow(boolean isShow) {
        if (wifiOpenView != null) {
            wifiShow = isShow;
            if (isShow) {
                wifiOpenView.setVisibility(View.VISIBLE);
            } else {
                wifiOpenView.setVisibility(View.GONE);
            }
            headerLableTvShow();
        }
    }

    private void locationViewShow(boolean isShow) {
        if (locationView != null) {
            locationIsShow = isShow;
            if (isShow) {
                locationView.setVisibility(View.VISIBLE);
            } else {
                locationView.setVisibility(View.GONE);
            }
            headerLableTvShow();
        }
    }

    private void locationOpenViewShow(boolean isShow) {
        if (locationOpenView != null) {
            locationOpenIsShow = isShow;
            if (isShow) {
                locationOpenView.setVisibility(View.VISIBLE);
            } else {
                locationOpenView.setVisibility(View.GONE);
            }
            headerLableTvShow();
        }
    }

    /**
     * Tries to switch Bluetooth on through BreezeUtil first; only when that returns false is the
     * system Bluetooth settings screen opened, and a failure to open it is logged instead of
     * thrown.
     */
    private void openBlue() {
        boolean blueResult = BreezeUtil.enable();
        ALog.d(TAG, "open blue enable->" + blueResult);
        if (!blueResult) {
            try {
                AppUtils.startSystemAction(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), this);
            } catch (Exception e) {
                e.printStackTrace();
                ALog.d(TAG, "star blue error");
            }
        }
    }

    /**
     * Called once, from checkCompetence in onCreate; the matching unregisterReceiver happens in
     * onDestroy, so the receiver lives for the whole activity.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * On API levels above 23 the label appears while at least one of the four prompts is visible,
     * e.g. blueShow true and the rest false shows it; on 23 and below it is set visible regardless
     * of the flags.
     */
    private void headerLableTvShow() {
        if (Build.VERSION.SDK_INT > 23) {
            if (headerLabelTv != null) {
                if (locationIsShow || locationOpenIsShow || blueShow || wifiShow) {
                    headerLabelTv.setVisibility(View.VISIBLE);
                } else {
                    headerLabelTv.setVisibility(View.GONE);
                }
            }
        } else {
            headerLabelTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the initial state of three prompts from direct checks, then registers the receiver so
     * the Bluetooth, Wi-Fi and location-service prompts follow later changes; the Wi-Fi prompt
     * gets no initial check here and waits for a broadcast.
     */
    private void checkCompetence() {
        checkBlue();
        checkLocation();
        checkLocationCompetence();
        registerReceiver();
    }

    /**
     * Shows the location-service prompt while location is disabled on the device; it is rechecked
     * in onResume because leaving the settings screen does not always produce a broadcast here.
     */
    private void checkLocation() {
        if (!LocationUtil.isLocationEnabled(this)) {
            ALog.d(TAG, "location enabled fase");
            locationOpenViewShow(true);
        } else {
            ALog.d(TAG, "location enabled true");
            locationOpenViewShow(false);
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the package manager is asked; from 23 on
     * the runtime permission state is read through ContextCompat. Either way a missing
     * ACCESS_FINE_LOCATION shows the permission prompt.
     */
    private void checkLocationCompetence() {
        if (Build.VERSION.SDK_INT < 23) {
            if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                ALog.d(TAG, "no location competence");
                locationViewShow(true);
            } else {
                ALog.d(TAG, "location competence yes");
                locationViewShow(false);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//没有权限
                ALog.d(TAG, "no location competence");
                locationViewShow(true);
            } else {
                ALog.d(TAG, "location competence yes");
                locationViewShow(false);
            }
        }
    }

    /**
     * On API 23 and above both fine and coarse location are requested at runtime and the answer
     * comes back in onRequestPermissionsResult; below 23 nothing can be requested at runtime, so
     * the app's permission settings page is opened instead.
     */
    private void requesLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0才用动态权限
            ALog.d(TAG, "requesLocation");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
        } else {
            ALog.d(TAG, "go to setting");
            try {
                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(this);
                permissionPageUtils.jumpPermissionPage();
            } catch (Exception e) {
                ALog.d(TAG, "open PermissionPage error");
                e.printStackTrace();
            }
        }
    }

    private void openLocationSetting() {
        AppUtils.startLocaionSourceSetting(this);
    }

    /**
     * Only a SecurityException is caught here, unlike openBlue which catches any exception.
     */
    private void openWiFi() {
        try {
            AppUtils.startSystemAction(new Intent(Settings.ACTION_WIFI_SETTINGS), this);
        } catch (SecurityException e) {
            ALog.d(TAG, "star wifi setting error");
            e.printStackTrace();
        }
    }

    /**
     * Inflates the header with the RecyclerView as parent for layout params but without attaching,
     * because initAdapter adds it through addHeaderView. It must run after initView, since it
     * wires the click listener on device_manual_add, which initView looks up.
     */
    private void createHeaderView(ViewGroup parnet) {
        headerView = LayoutInflater.from(this).inflate(R.layout.deviceadd_near_header_view, parnet, false);
        blueOpenView = headerView.findViewById(R.id.blueOpenView);
        wifiOpenView = headerView.findViewById(R.id.wifiOpenView);
        locationView = headerView.findViewById(R.id.locationView);
        ImageView locationOpenImg = headerView.findViewById(R.id.locationOpenImg);
        ImageView locationImg = headerView.findViewById(R.id.locationImg);
        ImageView wifiOpenImg = headerView.findViewById(R.id.wifiOpenImg);
        ImageView blueOpenImg = headerView.findViewById(R.id.blueOpenImg);
        // setImageTintList exists only from API 21, so on older versions the four icons keep their
        // drawable colours.
        if (Build.VERSION.SDK_INT >= 21) {
            locationOpenImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            locationImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            wifiOpenImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            blueOpenImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }
        locationOpenView = headerView.findViewById(R.id.locationOpenView);
        headerLabelTv = headerView.findViewById(R.id.device_add_find_remind);
        // Each prompt opens the matching fix: the manual-add link leaves for the manual page, the
        // permission prompt requests location access, the service prompt opens location settings,
        // and the Wi-Fi and Bluetooth prompts open or enable those radios.
        device_manual_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeviceManualAdd();
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ALog.d(TAG, "requesLocation");
                requesLocation();
            }
        });
        locationOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ALog.d(TAG, "do open location");
                openLocationSetting();
            }
        });
        wifiOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ALog.d(TAG, "openWiFi");
                openWiFi();
            }
        });
        blueOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ALog.d(TAG, "open blue");
                openBlue();
            }
        });
    }

    @Override
    public long getTimeOfFastClick() {
        return 500;
    }

    @Override
    public void initView() {
        mTopBar = findViewById(R.id.device_add_top_bar);
        mDeviceWaterView = findViewById(R.id.spreadView);
        mDeviceFindRv = findViewById(R.id.device_add_find_rv);
        device_manual_add = findViewById(R.id.device_manual_add);
        mDeviceWaterView.setColor(getResources().getColor(R.color.color_custom_action));

        mTopBar.setTitle(getResources().getString(R.string.automatic_discovery));
        Drawable addIcon = ContextCompat.getDrawable(this, R.drawable.deviceadd_icon_scan);
        UINavigationBar.UIBarButtonItem item = new UINavigationBar.UIBarButtonItem(addIcon, new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                Router.getInstance().toUrlForResult(DeviceNearActivity.this, "page/scan", 1111);
            }
        });
        mTopBar.addItem(item);
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        // Starts the ripple animation, which onPause, onDeviceManualAdd and onDeviceSearchTimeOut
        // pause and onResume or the dialog's search button resume.
        mDeviceWaterView.start();
    }

    /**
     * Binds four buttons of the layout to feed hand-built DeviceFindData into onDeviceFindSuccess,
     * exercising the merge paths without a real scan.
     */
    private void testData() {
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceFindData bindSuData = JSON.parseObject("{\"bindSuccess\":false,\"deviceStatus\":\"need_bind\",\"id\":\"020318\",\"image\":\"http://images.example/publish/image/1585738057372.png\",\"local\":false,\"mac\":\"C8:47:8C:02:03:19\",\"netType\":3,\"port\":0,\"productId\":\"4449924\",\"productKey\":\"YOUR_PRODUCT_KEY\",\"productName\":\"飞燕示例灯01\",\"type\":5,\"wiFiSuccess\":false}", DeviceFindData.class);
                List finds = new ArrayList<>();
                finds.add(bindSuData);
                onDeviceFindSuccess(finds);
            }
        });
        findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceFindData data = mockDevice("pk2", "dn_1_" + new Date().getTime(), DiscoveryType.LOCAL_ONLINE_DEVICE.getType());
                List finds = new ArrayList<>();
                finds.add(data);
                onDeviceFindSuccess(finds);
            }
        });
        findViewById(R.id.wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceFindData data = mockDevice("pk1", "dn_1_" + new Date().getTime(), DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType());
                List finds = new ArrayList<>();
                finds.add(data);
                onDeviceFindSuccess(finds);
            }
        });
        findViewById(R.id.wifisu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed device name gives the same name on every press; the MAC from
                // mockDevice still carries the current second, so presses in different seconds
                // count as distinct devices in isGroupContains.
                DeviceFindData data = mockDevice("pk1", "dn_1_" + "11", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType());
                List finds = new ArrayList<>();
                finds.add(data);
                onDeviceFindSuccess(finds);
            }
        });
    }

    /**
     * Builds a minimal DeviceFindData with netType 3, a random UUID as iotId and the name used as
     * both product name and device name.
     */
    public static DeviceFindData mockDevice(String pk, String dn, int type) {
        DeviceFindData findData = new DeviceFindData();
        findData.setProductKey(pk);
        findData.setProductName(dn);
        findData.setType(type);
        findData.setNetType(3);
        String uuid = UUID.randomUUID().toString();
        findData.setIotId(uuid);
        // The MAC combines whole epoch seconds with the name, e.g. currentTimeMillis 5000 and name
        // "dn1" give "5:dn1", so two mocks made within the same second with the same name share a
        // MAC.
        findData.setMac(System.currentTimeMillis() / 1000 + ":" + dn);
        findData.setDeviceName(dn);
        return findData;
    }

    /**
     * Posts three mock devices to the main thread after 1000 ms; all have type 0 and netType 3 but
     * different product keys, so onDeviceFindSuccess builds three separate plain groups from them.
     */
    private void testUI() {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List finds = new ArrayList<>();
                finds.add(mockDevice("pk1", "dn1", 0));
                DeviceFindData deviceFindData1 = mockDevice("pk2", "dn2ziggbe", 0);
                DeviceFindData deviceFindData2 = mockDevice("pk3", "dn3ble", 0);
                finds.add(deviceFindData1);
                finds.add(deviceFindData2);
                onDeviceFindSuccess(finds);
            }
        }, 1000);
    }

    /**
     * Merges a batch of found devices into the adapter. Each incoming item is first matched
     * against existing groups with the same productKey, and an item that gets merged, replaces an
     * equal entry or is a duplicate is removed from the batch; whatever remains is grouped afresh
     * by productKey and appended. Example: adapter holds a single group with device A (pk p1, type
     * 0, netType 3); batch is B (pk p1, type 0, netType 3, other MAC) and C (pk p2, type 5,
     * netType 3). B joins A's group and leaves the batch, C becomes its own new group of group
     * type 0.
     */
    @Override
    public void onDeviceFindSuccess(List<DeviceFindData> groups) {
        if (groups != null && !groups.isEmpty()) {
            // The cache gets the full batch before any items are removed by merging, so
            // viewCachList holds every reported device, including those folded into groups.
            viewCachList.addAll(groups);
            //对数据进行加工处理，并进行更新
            if (mDeviceFindAdapter.getData().size() > 0) {
                // An explicit iterator is used because matched items are removed from the incoming
                // list while it is walked; the items left afterwards feed the fresh-grouping step
                // below.
                Iterator<DeviceFindData> newDataIterator = groups.iterator();
                while (newDataIterator.hasNext()) {
                    DeviceFindData deviceFindData = newDataIterator.next();
                    List<DeviceFindGroup> oldDatas = mDeviceFindAdapter.getData();
                    // The inner loop stops at the first group that consumes or replaces the item
                    // (break) and moves on to later groups otherwise (continue or falling
                    // through), so order in the adapter decides which group an item joins.
                    for (DeviceFindGroup deviceFindGroup : oldDatas) {
                        // A group with more than one item is an existing aggregation; its group
                        // type, 0 for plain and 1 for combo, decides which incoming items it
                        // accepts.
                        if (deviceFindGroup.dataList.size() > 1) {//说明是一个聚合的数据
                            if (deviceFindGroup.first() != null && deviceFindGroup.first().getProductKey().equals(deviceFindData.getProductKey())) {
                                //两者需要进行聚合
                                ALog.d(TAG, "当前遍历的是一个聚合数据：" + JSON.toJSONString(deviceFindGroup.first()));
                                // A plain aggregation accepts items with type 0 and netType 3 or
                                // 7; an item of another type with netType 3 or 7 instead evicts
                                // its equal from the group, and items with other netTypes fall
                                // through to later groups.
                                if (deviceFindGroup.getGropType() == 0) {//这个本身是一个普通的聚合
                                    ALog.d(TAG, "批量绑定的聚合");
                                    if (deviceFindData.getType() == 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        //当前多个设备都是普通的 设备，走聚合逻辑
                                        if (deviceFindGroup.dataList.size() < MAX_DEVICE_GROUP_COUNT && !isGroupContains(deviceFindData, deviceFindGroup)) {
                                            ALog.d(TAG, "进行聚合");
                                            // The item joins only while the group has fewer than
                                            // 99 members and no member shares its MAC; a 99-member
                                            // group takes no more.
                                            deviceFindGroup.dataList.add(deviceFindData);
                                        }
                                        // The item leaves the batch even when it was not added, so
                                        // a duplicate MAC or a full group drops it instead of
                                        // letting it form a new group. excludeAdapterData then
                                        // removes single-item rows showing the same device.
                                        try {
                                            ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                            newDataIterator.remove();
                                            excludeAdapterData(deviceFindData);
                                            ALog.d(TAG, "完成了一次操作");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ALog.d(TAG, "newDataIterator.remove() 错误");
                                        }
                                        // Breaking here matters: excludeAdapterData may have
                                        // removed entries from the same list this enhanced for
                                        // loop walks, and leaving at once means the loop's
                                        // iterator is not advanced after that change.
                                        break;
                                    } else if (deviceFindData.getType() != 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据不可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        // Removes at most one member that dataEquals the incoming
                                        // item; the item itself stays in the batch, so it later
                                        // shows as its own row.
                                        Iterator<DeviceFindData> groupListDataIterator = deviceFindGroup.dataList.iterator();
                                        while (groupListDataIterator.hasNext()) {
                                            DeviceFindData groupItemData = groupListDataIterator.next();
                                            if (groupItemData.dataEquals(deviceFindData)) {
                                                try {
                                                    ALog.d(TAG, "在已聚合数据中找到了同样的设备A进行已聚合移除：" + JSON.toJSONString(groupItemData));
                                                    groupListDataIterator.remove();
                                                    ALog.d(TAG, "完成了一次操作");

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ALog.d(TAG, "groupListDataIterator.remove() 错误");
                                                }
                                                break;
                                            }
                                        }
                                        // A combo item may also match a combo group further down,
                                        // so the search continues past this plain group; other
                                        // types stop here.
                                        if (deviceFindData.getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
                                                || deviceFindData.getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType()) {
                                            ALog.d(TAG, "combo设备 交给需要便利后续adapter");
                                            continue;
                                        }
                                        break;
                                    }
                                } else if (deviceFindGroup.getGropType() == 1) {
                                    // A combo aggregation accepts only combo 0x03 or 0x04 items
                                    // with netType 3 or 7 and holds at most 16 members, a lower
                                    // cap than plain groups.
                                    ALog.d(TAG, "combo的聚合");
                                    if ((deviceFindData.getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType()
                                            || deviceFindData.getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType())
                                            && (deviceFindData.getNetType() == 3
                                            || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        // Same add rule as plain groups but with 16 as the limit;
                                        // a duplicate MAC or a full group still drops the item
                                        // from the batch below.
                                        if ((deviceFindGroup.dataList.size() < 16) && !isGroupContains(deviceFindData, deviceFindGroup)) {
                                            ALog.d(TAG, "进行聚合");
                                            deviceFindGroup.dataList.add(deviceFindData);
                                        }
                                        try {
                                            ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                            newDataIterator.remove();
                                            excludeAdapterData(deviceFindData);
                                            ALog.d(TAG, "完成了一次操作");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ALog.d(TAG, "newDataIterator.remove() 错误");
                                        }
                                        break;
                                    } else if (deviceFindData.getType() != 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据不可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        // A non-combo item with netType 3 or 7 evicts its equal
                                        // from the combo group and stays in the batch to become
                                        // its own row.
                                        Iterator<DeviceFindData> groupListDataIterator = deviceFindGroup.dataList.iterator();
                                        while (groupListDataIterator.hasNext()) {
                                            DeviceFindData groupItemData = groupListDataIterator.next();
                                            if (groupItemData.dataEquals(deviceFindData)) {
                                                try {
                                                    ALog.d(TAG, "在已聚合数据中找到了同样的设备A进行已聚合移除：" + JSON.toJSONString(groupItemData));
                                                    groupListDataIterator.remove();
                                                    ALog.d(TAG, "完成了一次操作");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ALog.d(TAG, "groupListDataIterator.remove() 错误");
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    } else {
                                        // Items of type 0, or with other netTypes, are not handled
                                        // by a combo group and are tried against the next group.
                                        continue;
                                    }
                                }
                            }
                        } else {
                            // Single-item group, or an empty one: first() is checked for null
                            // before productKey is compared, and groups with a different
                            // productKey are skipped.
                            if (deviceFindGroup.first() != null && deviceFindGroup.first().getProductKey().equals(deviceFindData.getProductKey())) {
                                ALog.d(TAG, "当前遍历的是一个未聚合数据：" + JSON.toJSONString(deviceFindGroup.first()));
                                // The existing row is aggregatable (type 0, netType 3 or 7), so an
                                // aggregatable newcomer turns it into a plain group of two or
                                // more.
                                if (deviceFindGroup.first().getType() == 0 && (deviceFindGroup.first().getNetType() == 3 || deviceFindGroup.first().getNetType() == 7)) {
                                    ALog.d(TAG, "当前这个设备是可聚合的");
                                    if (deviceFindData.getType() == 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        //当前多个设备都是普通的 设备，走聚合逻辑
                                        boolean added = false;
                                        // added records whether the list grew; a duplicate MAC
                                        // leaves the group at one item and the newcomer is just
                                        // dropped as a repeat.
                                        if (deviceFindGroup.dataList.size() < MAX_DEVICE_GROUP_COUNT && !isGroupContains(deviceFindData, deviceFindGroup)) {
                                            ALog.d(TAG, "进行聚合");
                                            deviceFindGroup.dataList.add(deviceFindData);
                                            added = true;
                                        }
                                        try {
                                            ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                            newDataIterator.remove();
                                            // Exclusion is skipped when nothing was added, because
                                            // the only single-item row equal to the newcomer could
                                            // be this very group, which would then vanish.
                                            if (added) {
                                                excludeAdapterData(deviceFindData);
                                            }
                                            ALog.d(TAG, "完成了一次操作");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ALog.d(TAG, "newDataIterator.remove() 错误");
                                        }

                                        break;
                                    } else if (deviceFindData.getType() != 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据不可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        // A non-aggregatable newcomer equal to the existing device
                                        // replaces it in slot 0, refreshing the row's data; when
                                        // not equal it stays in the batch and the search goes on.
                                        if (deviceFindGroup.first().dataEquals(deviceFindData)) {
                                            ALog.d(TAG, "当前的设备被替换");
                                            deviceFindGroup.dataList.set(0, deviceFindData);
                                            try {
                                                ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                                newDataIterator.remove();
                                                ALog.d(TAG, "完成了一次操作");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ALog.d(TAG, "newDataIterator.remove() 错误");
                                            }
                                            break;
                                        }
                                    } else {
                                        // Items with type 0 but a netType other than 3 or 7, or
                                        // with such a netType of any type, land here and are
                                        // handled the same way: replace in place when equal.
                                        ALog.d(TAG, "进来的数据不满足当前逻辑:" + JSON.toJSONString(deviceFindData));
                                        if (deviceFindGroup.first().dataEquals(deviceFindData)) {
                                            ALog.d(TAG, "当前的设备被替换");
                                            deviceFindGroup.dataList.set(0, deviceFindData);
                                            try {
                                                ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                                newDataIterator.remove();
                                                ALog.d(TAG, "完成了一次操作");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ALog.d(TAG, "newDataIterator.remove() 错误");
                                            }
                                            break;
                                        }
                                    }
                                } else if (deviceFindGroup.first().getType() != 0 && (deviceFindGroup.first().getNetType() == 3 || deviceFindGroup.first().getNetType() == 7)) {
                                    // The existing row is a single non-aggregatable device; an
                                    // aggregatable newcomer with the same productKey prefers a
                                    // later aggregatable row if one exists.
                                    ALog.d(TAG, "当前这个设备是不可聚合的");
                                    if (deviceFindData.getType() == 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                                        ALog.d(TAG, "进来的数据可以被聚合:" + JSON.toJSONString(deviceFindData));
                                        // Scans from this group to the end of the list, comparing
                                        // product keys without regard to case; the current group
                                        // itself never matches because its first item is not type
                                        // 0.
                                        int currentIndex = oldDatas.indexOf(deviceFindGroup);
                                        ALog.d(TAG, "index=" + currentIndex);
                                        boolean needReplace = false;
                                        for (int i = currentIndex; i < oldDatas.size(); i++) {
                                            if (oldDatas.get(i).first().getProductKey().equalsIgnoreCase(deviceFindData.getProductKey())) {
                                                if (oldDatas.get(i).first().getType() == 0 && (oldDatas.get(i).first().getNetType() == 3 || oldDatas.get(i).first().getNetType() == 7)) {
                                                    //后面有可聚合数据，当前可以跳过逻辑，进行下一次循环
                                                    ALog.d(TAG, "当前遍历的这个数据的后面有可聚合数据 跳过当前");
                                                    needReplace = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // With no aggregatable row ahead, the newcomer can only
                                        // replace this row when dataEquals holds; otherwise it
                                        // stays in the batch and becomes a fresh group below.
                                        if (!needReplace) {
                                            ALog.d(TAG, "当前遍历的这个数据的后面无可聚合数据");
                                            if (deviceFindGroup.first().dataEquals(deviceFindData)) {
                                                ALog.d(TAG, "当前的设备被替换");
                                                deviceFindGroup.dataList.set(0, deviceFindData);
                                                try {
                                                    ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                                    newDataIterator.remove();
                                                    ALog.d(TAG, "完成了一次操作");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ALog.d(TAG, "newDataIterator.remove() 错误");
                                                }
                                                break;
                                            }
                                        } else {
                                            //什么也不做，直接继续下一次循环
                                            continue;
                                        }

                                    } else {
                                        //当前多个设备都不是普通的 设备
                                        if ((deviceFindData.getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
                                                || deviceFindData.getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType())
                                                && deviceFindData.getType() == deviceFindGroup.first().getType()
                                                && deviceFindData.getProductKey().equals(deviceFindGroup.first().getProductKey())) {
                                            // Two combo items merge only when both type and
                                            // productKey match the existing row's first item, e.g.
                                            // a 0x03 newcomer never joins a 0x04 row.
                                            ALog.d(TAG, "combo 聚合:" + JSON.toJSONString(deviceFindData));
                                            boolean added = false;
                                            if ((deviceFindGroup.dataList.size() < 16) && !isGroupContains(deviceFindData, deviceFindGroup)) {
                                                ALog.d(TAG, "进行聚合");
                                                deviceFindGroup.dataList.add(deviceFindData);
                                                added = true;
                                            }
                                            try {
                                                ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                                newDataIterator.remove();
                                                if (added) {
                                                    excludeAdapterData(deviceFindData);
                                                }
                                                ALog.d(TAG, "完成了一次操作");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ALog.d(TAG, "newDataIterator.remove() 错误");
                                            }
                                            break;
                                        } else {
                                            ALog.d(TAG, "进来的数据不可以被聚合:" + JSON.toJSONString(deviceFindData));
                                            // A non-matching newcomer still refreshes the row when
                                            // it is the same device by dataEquals, keeping its
                                            // newer state such as bind status.
                                            if (deviceFindGroup.first().dataEquals(deviceFindData)) {
                                                ALog.d(TAG, "当前的设备被替换");
                                                deviceFindGroup.dataList.set(0, deviceFindData);
                                                try {
                                                    ALog.d(TAG, "从发现的设备列表中移除调这个设备");
                                                    newDataIterator.remove();
                                                    ALog.d(TAG, "完成了一次操作");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ALog.d(TAG, "newDataIterator.remove() 错误");
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // One full refresh after all merges, since groups were changed in place and rows
                // may have been removed.
                mDeviceFindAdapter.notifyDataSetChanged();
            }
            //剩下的新数据重新分组
            if (groups.size() > 0) {
                //对数据进行分组

                Map<String, List<DeviceFindData>> groupMap = new LinkedHashMap<>();

                // Fresh grouping of leftovers; a LinkedHashMap keeps the order in which items were
                // reported, so new rows appear in discovery order.
                for (int i = 0; i < groups.size(); i++) {//开启全新一轮数据聚合
                    DeviceFindData deviceFindData = groups.get(i);
                    String key = deviceFindData.getProductKey();
                    List<DeviceFindData> getList = groupMap.get(key);

                    // Aggregatable items share a list keyed by productKey, so several devices of
                    // one product become one plain group.
                    if (deviceFindData.getType() == 0 && (deviceFindData.getNetType() == 3 || deviceFindData.getNetType() == 7)) {
                        if (getList == null) {
                            getList = new ArrayList<>();
                        }
                        getList.add(deviceFindData);
                        groupMap.put(key, getList);
                    } else {
                        //对数据进行分组
                        if ((deviceFindData.getType() != DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
                                && deviceFindData.getType() != DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType())) {
                            // Items that are neither aggregatable nor combo each get a random UUID
                            // key, so every one becomes a group of its own.
                            List<DeviceFindData> bleGroupList = new ArrayList<>();
                            bleGroupList.add(deviceFindData);
                            String uuidKey = UUID.randomUUID().toString();
                            groupMap.put(uuidKey, bleGroupList);
                        } else {
                            // Combo items are also keyed by productKey, in the same map as
                            // aggregatable items.
                            if (getList == null) {
                                getList = new ArrayList<>();
                            }
                            getList.add(deviceFindData);
                            groupMap.put(key, getList);
                        }
                    }

                }

                List<DeviceFindGroup> aggregationGroups = new ArrayList<>();
                Set<String> deviceFindDataKeys = groupMap.keySet();
                for (String keyKey : deviceFindDataKeys) {
                    List<DeviceFindData> deviceFindGroup = new ArrayList<>();
                    if (groupMap.get(keyKey) != null) {
                        List<DeviceFindData> dataList = groupMap.get(keyKey);
                        deviceFindGroup.addAll(dataList);
                    }
                    //如果聚合后把进聚合的数据原数据删除了，这个聚合数据可能为空了，这个采取不进行添加Group
                    if (deviceFindGroup.isEmpty()) {
                        continue;
                    }
                    if (deviceFindGroup.get(0).getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
                            || deviceFindGroup.get(0).getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType()) {
                        // Combo groups are cut to their first 16 items and plain groups to their
                        // first 99; e.g. 20 combo items of one product keep items 0 to 15.
                        if (deviceFindGroup.size() > 16) {
                            deviceFindGroup = deviceFindGroup.subList(0, 16);
                        }
                        // subList returns a view, not an ArrayList, so a cut list fails this check
                        // and only a log line is written.
                        if (!(deviceFindGroup instanceof ArrayList)) {
                            ALog.d(TAG, "not ArrayList");
                        }
                    } else {
                        if (deviceFindGroup.size() > MAX_DEVICE_GROUP_COUNT) {
                            deviceFindGroup = deviceFindGroup.subList(0, MAX_DEVICE_GROUP_COUNT);
                        }
                        if (!(deviceFindGroup instanceof ArrayList)) {
                            ALog.d(TAG, "not ArrayList");
                        }
                    }
                    DeviceFindGroup deviceFindGroup1 = new DeviceFindGroup(deviceFindGroup);
                    // Group type follows the first item: 1 when it is a combo 0x03 or 0x04 device,
                    // 0 otherwise; click handling and later merges branch on this value.
                    if (deviceFindGroup != null && (deviceFindGroup.get(0).getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
                            || deviceFindGroup.get(0).getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType())) {
                        deviceFindGroup1.setGropType(1);//1 是联合设备的聚合
                    } else {
                        deviceFindGroup1.setGropType(0);//0 是普通的聚合设备
                    }
                    aggregationGroups.add(deviceFindGroup1);
                }
                mDeviceFindAdapter.addDeviceGroups(aggregationGroups);
            }
            ALog.d(TAG, JSON.toJSONString(groups));
        }
    }

    /**
     * Membership is decided by MAC string equality alone, unlike the dataEquals comparison used
     * for replacements; a null data or group, or an empty group, reports not contained.
     */
    private boolean isGroupContains(DeviceFindData data, DeviceFindGroup group) {
        if (data != null && group != null && group.dataList != null && group.dataList.size() > 0) {
            for (int i = 0; i < group.dataList.size(); i++) {
                if (group.dataList.get(i).getMac().equals(data.getMac())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes single-item rows whose device dataEquals the given one, used after that device was
     * merged into a group so it does not also show alone; rows with several items are left alone.
     * The counter only feeds the log.
     */
    private void excludeAdapterData(DeviceFindData dfData) {
        if (mDeviceFindAdapter.getData().size() > 0) {
            Iterator<DeviceFindGroup> newDataIte = mDeviceFindAdapter.getData().iterator();
            int i = 0;
            while (newDataIte.hasNext()) {
                ALog.d(TAG, "i=" + i);
                DeviceFindGroup data = newDataIte.next();
                if (data.dataList != null && data.dataList.size() == 1 && data.first().dataEquals(dfData)) {
                    ALog.d(TAG, "excludeAdapterData");
                    newDataIte.remove();
                }
                i++;
            }
        }
    }

    /**
     * Every device reported through onDeviceFindSuccess accumulates here; a copy is passed to the
     * next loop scan when isNeedLoadCacah is set, and cleanData empties it on pause unless a combo
     * bind is running.
     */
    public List<DeviceFindData> viewCachList = new ArrayList<>();
    /**
     * Read and then reset to false by the delayScanTimer task, so one set request affects only the
     * next scan start. It is set by the "dotKey" intent extra, by combo bind results and by the
     * Wi-Fi setup callbacks.
     */
    public boolean isNeedLoadCacah = false;

    /**
     * Waits 200 ms after the RecyclerView is ready, optionally replays cached devices from the
     * scan helper, then schedules the first scan 1000 ms later.
     */
    @Override
    public void initData() {
        isNeedLoadCacah = getIntent().getBooleanExtra("dotKey", false);
        ALog.d(TAG, "isNeedLoadCacah->" + isNeedLoadCacah);
        mDeviceFindRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNeedLoadCacah) {
                    List<DeviceFindData> datas = new ArrayList<>();
                    if (ILopScanHelper.getHelper().querCachFindList() != null) {
                        datas.addAll(ILopScanHelper.getHelper().querCachFindList());
                    }
                    if (datas.size() > 0) {
                        // With more than one cached device the first is shown alone and the rest
                        // follow 1200 ms later, so the rest pass through the merge path against
                        // the row already in the adapter; e.g. cache [A, B, C] shows A first, then
                        // B and C.
                        if (datas.size() > 1) {
                            List<DeviceFindData> tmpData = new ArrayList<>();
                            tmpData.add(datas.get(0));
                            onDeviceFindSuccess(tmpData);
                            datas.remove(0);
                            // The scan start is scheduled only after the remainder is shown, so
                            // scanning begins after the cached rows are in place.
                            ThreadTools.submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    onDeviceFindSuccess(datas);
                                    delayStartScan(1000);
                                }
                            }, true, 1200);
                        } else {
                            onDeviceFindSuccess(datas);
                            delayStartScan(1000);
                        }
                    } else {
                        // With no cache requested, or an empty cache, scanning simply starts after
                        // 1000 ms.
                        delayStartScan(1000);
                    }
                } else {
                    delayStartScan(1000);
                }
            }
        }, 200);
    }

    /**
     * Builds the list: footer first, then the header from createHeaderView, so the header count is
     * known when the item animator is created. The click handlers treat position as an index into
     * getData(), adding the header count when a row must be redrawn.
     */
    @Override
    public void initAdapter() {
        mDeviceFindAdapter = new DeviceFindAdapter();
        mDeviceFindRv.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.deviceadd_item_device_find_foot_view, mDeviceFindRv, false);
        mDeviceFindAdapter.addFooterView(emptyView);
        mDeviceFindRv.setAdapter(mDeviceFindAdapter);
        createHeaderView(mDeviceFindRv);
        mDeviceFindAdapter.addHeaderView(headerView);
        // The animator is given the header count so it can tell header rows from device rows.
        mDeviceFindRv.setItemAnimator(new ItemAnimation(mDeviceFindRv, mDeviceFindAdapter.getHeaderLayoutCount()));
        mDeviceFindAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // While a combo bind or its Wi-Fi step is running, all row clicks are ignored so a
                // second bind cannot start.
                if (isDoingBleOrCombloBind) {
                    ALog.d(TAG, "isDoingBleOrCombloBind true");
                    return;
                }
                if (view.getId() == R.id.device_add_find_item_action) {
                    // The position may be stale after the list changed, so it is checked against
                    // the current data size before use.
                    if (position != -1 && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() > position) {
                        DeviceFindGroup data = mDeviceFindAdapter.getData().get(position);
                        // A combo group with more than one device goes to the combo batch
                        // provisioning page instead of binding a single device.
                        if (data != null && data.getGropType() == 1 && data.dataList.size() > 1) {//联合设备的批量绑定 0x03
                            comboBatchBind(data);
                        } else if (data != null && data.first() != null && !data.first().isBindSuccess()) {
                            // Unbound single devices, and plain groups through their first device,
                            // start the bind flow in onDeviceItemClick.
                            onDeviceItemClick(data.first(), position);
                        } else if (data != null && data.first() != null && !data.first().isWiFiSuccess() && data.first().isBindSuccess()) {// 0x03
                            // A device already bound whose Wi-Fi setup did not finish resumes at
                            // the Wi-Fi step; the BindResult is rebuilt from the row's data
                            // because no bind call is made now.
                            isDoingBleOrCombloBind = true;
                            isNeedLoadCacah = true;
                            BindResult bindResult = new BindResult();
                            bindResult.setIotId(data.first().getIotId());
                            bindResult.setPageRouterUrl(data.first().getPageUrl());
                            bindResult.setDn(data.first().getDeviceName());
                            bindResult.setPk(data.first().getProductKey());
                            // notify is true so that backing out of the Wi-Fi page still reports
                            // the earlier bind as successful.
                            showWiFiSetting(position, data.first(), bindResult, true);
                        }
                    }
                } else if (view.getId() == R.id.device_add_batch_count) {
                    // The batch-count control opens BatchBindingActivity with request code 4386,
                    // whose RESULT_OK closes this page.
                    if (position != -1 && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() > position) {
                        DeviceFindGroup data = mDeviceFindAdapter.getData().get(position);
                        BatchBindingActivity.start(DeviceNearActivity.this, data, 4386);
                    }
                }
            }
        });
        mDeviceFindAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isDoingBleOrCombloBind) {
                    ALog.d(TAG, "isDoingBleOrCombloBind true");
                    return;
                }
                // A tap on the row body acts only on bound single devices or multi-device groups;
                // unbound single devices need the action button.
                if (position != -1 && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() > position) {
                    DeviceFindGroup data = mDeviceFindAdapter.getData().get(position);
                    if (data.dataList != null && data.dataList.size() == 1) {
                        if (position != -1 && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() > position) {
                            DeviceFindGroup forOpenData = mDeviceFindAdapter.getData().get(position);
                            if (forOpenData != null && forOpenData.first() != null && forOpenData.first().isBindSuccess()) {//只处理 已绑定的 跳过其他绑定过程
                                if (forOpenData.first().getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
                                        || forOpenData.first().getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType()) {
                                    BindResult bindResult = new BindResult();
                                    bindResult.setPk(forOpenData.first().getProductKey());
                                    bindResult.setDn(forOpenData.first().getDeviceName());
                                    bindResult.setIotId(forOpenData.first().getIotId());
                                    bindResult.setPageRouterUrl(forOpenData.first().getPageUrl());
                                    // A bound combo device opens its panel at once, since delay 0
                                    // skips the timer in delayOpenCombloDevicePanel.
                                    delayOpenCombloDevicePanel(bindResult, 0);
                                } else {
                                    onDeviceBindSuccessItemClick(forOpenData.first().getIotId(), forOpenData.first().getCategoryKey(), forOpenData.first().getDeviceName(), forOpenData.first().getPageUrl(), forOpenData.first().getProductKey());
                                }
                            }
                        }
                    } else {
                        // Group type 1 goes to combo batch provisioning, any other multi-device
                        // group to the batch binding page.
                        if (data.dataList != null && data.dataList.size() > 1) {//是批量，走批量绑定页面
                            if (data.getGropType() == 1) {//联合设备的批量绑定
                                comboBatchBind(data);
                            } else {
                                BatchBindingActivity.start(DeviceNearActivity.this, data, 4386);
                            }
                        }
                    }
                }
            }
        });
        mDeviceFindAdapter.addDeviceGroups(new ArrayList<DeviceFindGroup>());
    }

    //    联合设备单独页面
    private void comboBatchBind(DeviceFindGroup data) {
        ALog.d(TAG, "comboBatchBind");
        // The provisioning page reads the batch flag and the device list from these bundle keys;
        // the list is cast to ArrayList for putParcelableArrayList.
        Bundle forComboData = new Bundle();
        forComboData.putBoolean("BEATCH_COMBO_BIND_KEY", true);
        forComboData.putParcelableArrayList("BEATCH_COMBO_BIND__DATA_KEY", (ArrayList) data.dataList);
        PluginUnitUtils.OpenPluginUnit(this, "page/provision", 4386, forComboData);
    }

    /**
     * Picks a bind route for one device. A device with a token is handed to the presenter. Combo
     * 0x03 binds over BLE and then asks for Wi-Fi, combo 0x04 binds over BLE and opens the panel,
     * and other types go to DeviceFindUtil. Nothing happens while a combo bind is already running.
     */
    public void onDeviceItemClick(DeviceFindData data, int position) {
        if (data != null) {
            if (!isDoingBleOrCombloBind) {
                // A non-empty token goes straight to the presenter's bind, with the row redrawn in
                // its BLE-binding state first.
                if (!TextUtils.isEmpty(data.getToken())) {
                    mDeviceFindAdapter.notifyItemChanged(position + mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_BLE_BIND");
                    mPresenter.setOnDeviceBind(data);
                } else {
                    if (mDeviceFindAdapter == null) {
                        return;
                    }
                    // For a 0x03 combo device the flag is raised and scanning stops before the BLE
                    // bind, so scan results and clicks do not disturb the row while binding.
                    if (DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType() == data.getType()) {
                        isDoingBleOrCombloBind = true;
                        stopScan();
                        ALog.d(TAG, "do bind ble 0x03");
                        mDeviceFindAdapter.notifyItemChanged(mDeviceFindAdapter.getHeaderLayoutCount() + position, "PAY_LOADS_TYPE_DO_BIND");
                        // The temporary schedule started in onResume is stopped for the bind;
                        // onResume starts it again once no combo bind is running.
                        DeviceFindUISDKHelper.getInstance().stopTmpSchedule();
                        BindDeviceBusines bindDeviceBusines = new BindDeviceBusines();
                        bindDeviceBusines.bindBleDevice(data.getProductKey(), data.getMac(), new BindDeviceBusines.BindResultListener() {
                            @Override
                            public void onResult(BindResult bindResult) {
                                // Whatever the outcome, the next scan start reuses the cached
                                // devices, so the list is rebuilt with what was already seen.
                                isNeedLoadCacah = true;
                                // Code 200 counts as success; the new iotId is stored on the row's
                                // data so later taps can open the device.
                                if (bindResult.getCode() == 200) {
                                    ALog.d(TAG, "bind ble 03");
                                    data.setIotId(bindResult.getIotId());
                                    mDeviceFindAdapter.notifyItemChanged(mDeviceFindAdapter.getHeaderLayoutCount() + position, "PAY_LOADS_TYPE_DO_BIND_SUCCESS");
                                    //进入wifi 配网
                                    showWiFiSetting(position, data, bindResult, false);
                                } else {
                                    ALog.d(TAG, "ble bind fail");
                                    // On failure the flag is cleared, the row reset, scanning
                                    // restarted with the cache and the server message shown.
                                    isDoingBleOrCombloBind = false;
                                    mDeviceFindAdapter.notifyItemChanged(mDeviceFindAdapter.getHeaderLayoutCount() + position, "PAY_LOADS_TYPE_DO_BIND_NO");
                                    startILopScan(isNeedLoadCacah, false);
                                    showToast(bindResult.getMessage());
                                }
                            }
                        });
                    } else if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == data.getType()) {
                        // A 0x04 combo device needs no Wi-Fi step: on success the flag is cleared
                        // and the panel opens after 500 ms.
                        isDoingBleOrCombloBind = true;
                        stopScan();
                        ALog.d(TAG, "do bind ble 0x04");
                        mDeviceFindAdapter.notifyItemChanged(mDeviceFindAdapter.getHeaderLayoutCount() + position, "PAY_LOADS_TYPE_DO_BIND");
                        DeviceFindUISDKHelper.getInstance().stopTmpSchedule();
                        BindDeviceBusines bindDeviceBusines = new BindDeviceBusines();
                        bindDeviceBusines.bindBleDevice(data.getProductKey(), data.getMac(), new BindDeviceBusines.BindResultListener() {
                            @Override
                            public void onResult(BindResult bindResult) {
                                isNeedLoadCacah = true;
                                if (bindResult.getCode() == 200) {
                                    ALog.d(TAG, "bind ble 04");
                                    isDoingBleOrCombloBind = false;
                                    mDeviceFindAdapter.notifyItemChanged(mDeviceFindAdapter.getHeaderLayoutCount() + position, "PAY_LOADS_TYPE_DO_BIND_SUCCESS_AND_OPEN");
                                    //直接进控制面板
                                    delayOpenCombloDevicePanel(bindResult, 500);
                                } else {
                                    isDoingBleOrCombloBind = false;
                                    ALog.d(TAG, "ble bind fail");
                                    mDeviceFindAdapter.notifyItemChanged(mDeviceFindAdapter.getHeaderLayoutCount() + position, "PAY_LOADS_TYPE_DO_BIND_NO");
                                    startILopScan(isNeedLoadCacah, false);
                                    showToast(bindResult.getMessage());
                                }
                            }
                        });
                    } else {
                        // All other types redraw the row as binding and hand off to DeviceFindUtil
                        // with weak references to this activity and the adapter.
                        mDeviceFindAdapter.notifyItemChanged(position + mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_BLE_BIND");
                        DeviceFindUtil.onDeviceFindItemClick(new WeakReference<>(this), new WeakReference<>(mDeviceFindAdapter), new WeakReference<>(this), mPresenter, data);
                    }
                }
            }
        }


    }


    /**
     * Opens the Wi-Fi entry page and registers two callbacks on it. isDoingBleOrCombloBind stays
     * true until one of them runs, so the list is not cleared in onPause while that page is on
     * top. notify decides whether backing out reports the bind as successful.
     */
    final void showWiFiSetting(final int position, final DeviceFindData data, final BindResult bindResult, final boolean notify) {
        DeviceAddManager.getInstance().showConnectWIFI(this);
        // Backing out ends the bind state and asks for the cache on the next scan; no Wi-Fi setup
        // is sent.
        DeviceAddManager.getInstance().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDoingBleOrCombloBind = false;
                isNeedLoadCacah = true;
                if (notify) {
                    DeviceFindUISDKHelper.getInstance().notifyBindDeviceSuccess(bindResult.getIotId());
                }
            }
        });
        // On confirm the SSID and password are passed with the device MAC and iotId to
        // wifiConnect, the row shows its Wi-Fi state, and the device panel opens 500 ms later
        // while the Wi-Fi page is closed.
        DeviceAddManager.getInstance().setConnectWIFIListener(new OnClickConnectWIFIListener() {
            @Override
            public void startConnectWIFI(String name, String pw) {
                if (mDeviceFindAdapter != null) {
                    mDeviceFindAdapter.notifyItemChanged(position + mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_DO_WIFI_SETTING");
                }
                showToast(R.string.skip_connection_process);
                DeviceFindUISDKHelper.getInstance().wifiConnect(data.getMac(), bindResult.getIotId(), name, pw);
                isDoingBleOrCombloBind = false;
                isNeedLoadCacah = true;
                delayOpenCombloDevicePanel(bindResult, 500);
                DeviceAddManager.getInstance().closeActivity();
            }
        });
    }



    /**
     * Holds at most one pending panel open; replaced by each delayOpenCombloDevicePanel call and
     * cancelled in onDestroy.
     */
    public Timer openDevicePanelTimer;



    /**
     * Reports the bind as successful, then opens the combo device panel now when delay is 0 or
     * after delay milliseconds otherwise.
     */
    final void delayOpenCombloDevicePanel(final BindResult bindResult, int delay) {
        DeviceFindUISDKHelper.getInstance().notifyBindDeviceSuccess(bindResult.getIotId());
        // Cancelling first keeps a single pending open, e.g. two quick calls with 500 ms each open
        // the panel once.
        stopOpenDevicePanelTimer();
        if (delay == 0) {
            DeviceFindUISDKHelper.getInstance().openCombloDevicePanel(this, bindResult);
        } else {
            ALog.d(TAG, "delayOpenCombloDevicePanel time->" + delay);
            // java.util.Timer runs its task on the timer's own background thread, so
            // openCombloDevicePanel is called off the main thread on this path.
            openDevicePanelTimer = new Timer();
            openDevicePanelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ALog.d(TAG, "timer doing openCombloDevicePanel");
                    DeviceFindUISDKHelper.getInstance().openCombloDevicePanel(DeviceNearActivity.this, bindResult);
                }
            }, delay);
        }
    }

    /**
     * Cancels and forgets the pending panel timer; safe to call when none is set.
     */
    private void stopOpenDevicePanelTimer() {
        if (openDevicePanelTimer != null) {
            ALog.d(TAG, "stopOpenDevicePanelTimer");
            openDevicePanelTimer.cancel();
            openDevicePanelTimer = null;
        }

    }

    /**
     * Navigates by iotId alone to the deploy guide route, with the id under "IOTID"; an empty
     * iotId leads nowhere.
     */
    private void gotoDevicePanel(String url, Bundle data, String iotId) {
        if (!TextUtils.isEmpty(iotId)) {
            Bundle bundle = new Bundle();
            bundle.putString("IOTID", iotId);
            Router.getInstance().toUrl(getApplicationContext(), "https://com.aliyun.iot.ilop/page/device/deploy/guide", bundle);
        }
    }

    /**
     * Opens a bound device: an empty pageUrl means the deploy guide, otherwise an app navigation
     * intent to the lower-cased page URL with iotId, title and productKey. Plain finish is used,
     * so no success event is posted.
     */
    public void onDeviceBindSuccessItemClick(String iotId, String categoryKey, String title, String pageUrl, String productKay) {
        if (TextUtils.isEmpty(pageUrl)) {//如果为空 说明是标准产品
            //泛化等默认直接进入原生面板
            Bundle bundle = new Bundle();
            bundle.putString("iotId", iotId);

            gotoDevicePanel("link://router/" + productKay, bundle, iotId);
            finish();
        } else {
            Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation", Uri.parse("https://com.aliyun.iot.ilop/" + pageUrl.toLowerCase()));
            intent.putExtra("iotId", iotId);
            intent.putExtra("iotTitle", title);
            intent.putExtra("productKey", productKay);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Presenter callback after a bind: tells listeners to refresh the device list, opens the
     * device's page as in onDeviceBindSuccessItemClick, and closes through finishSuccess so other
     * pages learn the provisioning succeeded.
     */
    @Override
    public void onBindSuccess(final String iotID, String productKey, String title, final String pageUrl) {
        RefreshMyDeviceEvent refreshMyDeviceEvent = new RefreshMyDeviceEvent();
        refreshMyDeviceEvent.iotID = iotID;
        // Posted before navigation, so the device list can refresh even if the next page fails to
        // open.
        EventBus.getDefault().post(refreshMyDeviceEvent);

        if (TextUtils.isEmpty(pageUrl)) {
            //泛化等默认直接进入原生面板
            Bundle bundle = new Bundle();
            bundle.putString("iotId", iotID);
            gotoDevicePanel("link://router/" + productKey, bundle, iotID);
            finishSuccess();
        } else {
            //跳转到H5
            final Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation", Uri.parse("https://com.aliyun.iot.ilop/" + pageUrl.toLowerCase()));
            intent.putExtra("iotId", iotID);
            intent.putExtra("iotTitle", title);
            intent.putExtra("productKey", productKey);
            startActivity(intent);
            finishSuccess();
        }
    }

    /**
     * Redraws all rows to clear any in-progress row state, then shows a message chosen by failure
     * step, matched without regard to case; unknown steps show nothing.
     */
    @Override
    public void onBindFailed(String step, String errorMsg) {
        if (mDeviceFindAdapter != null) {
            mDeviceFindAdapter.notifyDataSetChanged();
        }
        if ("breezeSubDevLogin".equalsIgnoreCase(step)) {
            showToast(R.string.deviceadd_bind_bt_failed);
        } else if ("getToken".equalsIgnoreCase(step)) {
            showToast(R.string.deviceadd_error_add_fail);
        } else if ("bindDeviceInternal".equalsIgnoreCase(step)) {
            showToast(R.string.deviceadd_error_add_fail);
        } else if ("FlagBindBussinessFail".equalsIgnoreCase(step)) {
            showToast(errorMsg);
        }
    }

    /**
     * Scanning stops and the animation pauses before leaving; customized builds route to the
     * alternate manual-add page.
     */
    public void onDeviceManualAdd() {
        stopScan();
        mDeviceWaterView.pause();
        if (Customize.getInstance().isCustomized()) {
            Router.getInstance().toUrl(DeviceNearActivity.this, "page/deviceManual2");
        } else {
            Router.getInstance().toUrl(DeviceNearActivity.this, "page/deviceManual");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1111 is the request code used for the scan page in initView. 4386 is used for
            // BatchBindingActivity (and the provisioning page of a combo batch, which passes the
            // batch's result on), and RESULT_OK from it closes this page with no transition
            // animation.
            case 1111:
                mPresenter.onScan(data);
                break;
            case 4386:
                if (resultCode == RESULT_OK) {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            default:
        }

    }

    /**
     * A recognised QR code continues through DeviceFindUtil with empty extra strings; a null
     * result only hides the loading indicator.
     */
    @Override
    public void onScan(DistributionData data) {
        if (data != null) {
            DeviceFindUtil.onDeviceFindScanItemClick(new WeakReference<>(this), new WeakReference<>(this), data, false, "", "");
        } else {
            hideLoading();
        }
    }

    /**
     * An empty or null message is replaced by the generic unrecognised-code text.
     */
    @Override
    public void onScanFail(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.deviceadd_qrcode_fail_identify);
        }
        showToast(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定位权限申请返回码
        if (REQUEST_PERMISSION == requestCode) {
            // Only the first result is checked, which is fine location, the first permission
            // requested; an empty array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意授权，执行操作
                locationViewShow(false);
            } else { // 用户拒绝授权

                // On denial the prompt stays and a dialog offers the app permission page, since a
                // denied runtime request may not be shown again.
                locationViewShow(true);
                String title = getResources().getString(R.string.component_unopened_location_service);
                String content = getResources().getString(R.string.deviceadd_location_permission_deny_text_app_factory);
                new LinkAlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(
                                getResources().getString(R.string.component_set_up),
                                AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog dialog) {
                                        dialog.dismiss();
                                        PermissionPageUtils permissionPageUtils = new PermissionPageUtils(DeviceNearActivity.this);
                                        permissionPageUtils.jumpPermissionPage();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.component_cancel),
                                AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
        }

    }

    /**
     * Order matters: EventBus subscriptions first, then the layout, then the presenter setup,
     * which needs the views from setContentView. checkCompetence runs last, once the header views
     * from createHeaderView exist, otherwise the prompt helpers would do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ALog.d(TAG, "onCreate");
        // 分发结果的监听
        EventBus.getDefault().register(this, "onDistributionResult");
        //监听其他界面finish 自身界面
        EventBus.getDefault().register(this, "onFinishActivity");
        // The layout must be set before any findViewById in initView.
        setContentView(R.layout.deviceadd_activity_near);
        initAppBar();
        setAppBarColorWhite();
        mPresenter = new DeviceFindPresenterImpl(this);
        mPresenter.attachView(this);
        mPresenter.initView();
        mPresenter.initAdapter();
        mPresenter.initData();
        // Starts the helper's discovery with these arguments; onDestroy stops it through
        // stopDiscoverDevices.
        DeviceHelper.discoveryDevices("2", 40000L);
        checkCompetence();
    }

    /**
     * Holds the pending delayed scan start; replaced by delayStartScan and cancelled by stopScan
     * and stopScanTimer.
     */
    public Timer delayScanTimer;

    /**
     * Restarts what onPause stopped unless a combo bind is running, and rechecks location
     * permission and service, which may have changed while the user was in settings. Errors are
     * logged so the page still resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ALog.d(TAG, "onResume");
            // The animation is resumed only if not running, so a first resume right after
            // initView's start leaves it alone.
            if (!mDeviceWaterView.isStart()) {
                mDeviceWaterView.setVisibility(View.VISIBLE);
                mDeviceWaterView.resume();
            }
            // The adapter check skips restarting before initAdapter ran; during a combo bind
            // scanning stays off until the bind flow ends.
            if (mDeviceFindAdapter != null && !isDoingBleOrCombloBind) {
                DeviceFindUISDKHelper.getInstance().startTmpSchedule();
                delayStartScan(1000);
            }
            checkLocationCompetence();
            checkLocation();
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e(TAG, "onResume error");
        }


    }

    /**
     * Filtered scan batches go straight into onDeviceFindSuccess; a timeout shows the no-devices
     * dialog only when the adapter holds no groups.
     */
    public ScanCallBack mScanCallBack = new ScanCallBack() {
        @Override
        public void onScanFilterSuccess(List<DeviceFindData> filterResult) {
            onDeviceFindSuccess(filterResult);
        }

        @Override
        public void onDeviceTimeOut() {
            if (mDeviceFindAdapter != null && mDeviceFindAdapter.getData() != null && mDeviceFindAdapter.getData().size() == 0) {
                onDeviceSearchTimeOut();
            }
        }
    };

    /**
     * Cancels any pending start, then schedules one loop scan start after time milliseconds on a
     * Timer thread, so repeated calls leave one pending start.
     */
    private void delayStartScan(int time) {
        stopScanTimer();
        ALog.d(TAG, "delayStartScan time->" + time);
        delayScanTimer = new Timer();
        delayScanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ALog.d(TAG, "delayScanTimer doing isNeedLoadCacah->" + isNeedLoadCacah);
                // The field is read at run time, not when scheduled, so a cache request set during
                // the delay still applies; it is then reset so later starts scan fresh.
                startILopScan(isNeedLoadCacah, false);
                isNeedLoadCacah = false;
            }
        }, time);
    }

    /**
     * The parameter shadows the field of the same name. With it true, a copy of viewCachList is
     * given to the scan helper, so the helper does not share the live list this page keeps adding
     * to.
     */
    private void startILopScan(boolean isNeedLoadCacah, boolean losong) {
        ALog.d(TAG, "startAndBindILopScanService");
        if (isNeedLoadCacah) {
            List<DeviceFindData> cacnList = new ArrayList<>();
            cacnList.addAll(viewCachList);
            ILopScanHelper.getHelper().startLoopScan(cacnList, mScanCallBack, losong);
        } else {
            ILopScanHelper.getHelper().startLoopScan(mScanCallBack, losong);
        }
    }


    /**
     * Stops the helper's loop and cancels a pending delayed start, so a scheduled start cannot
     * restart scanning after this call.
     */
    private void stopScan() {
        ALog.d(TAG, "stopScan");
        ILopScanHelper.getHelper().stopLoopScan();
        stopScanTimer();
    }

    private void stopScanTimer() {
        if (delayScanTimer != null) {
            ALog.d(TAG, "stopScanTimer");
            delayScanTimer.cancel();
            delayScanTimer = null;
        }
    }

    /**
     * Empties both the adapter rows and the device cache, so the next scan rebuilds the list from
     * scratch.
     */
    private void cleanData() {
        if (mDeviceFindAdapter != null) {
            ALog.d(TAG, "cleanData");
            mDeviceFindAdapter.clear();
        }
        if (viewCachList != null && viewCachList.size() > 0) {
            ALog.d(TAG, "clean viewCachList");
            viewCachList.clear();
        }
    }

    /**
     * Scanning stops whenever the page leaves the foreground; the list is cleared unless a combo
     * bind is running, so a bind in progress keeps its row and the cache for the return.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScan();
        if (mDeviceFindAdapter != null) {
            mDeviceWaterView.pause();
        }
        if (!isDoingBleOrCombloBind) {
            ALog.d(TAG, "onPause clean datas");
            cleanData();
        }
    }

    /**
     * Releases what onCreate set up: the animation, EventBus subscriptions, device discovery, the
     * receiver and a pending panel timer. The scan timer is already cancelled by stopScan in
     * onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ALog.d(TAG, "onDestroy");
        if (mDeviceWaterView != null) {
            mDeviceWaterView.stop();
        }
        // 结束监听
        EventBus.getDefault().unregister(this);
        DeviceHelper.stopDiscoverDevices();
        unregisterReceiver(mReceiver);
        stopOpenDevicePanelTimer();
    }

    /**
     * Called from mScanCallBack when a scan times out with an empty list: the animation pauses and
     * the dialog appears unless the page is closing.
     */
    @Override
    public void onDeviceSearchTimeOut() {
        mDeviceWaterView.pause();
        if (!isFinishing()) {
            showDialog();
        }
    }

    /**
     * EventBus subscriber: the exact string "finish_activity" closes this page, letting other
     * pages close it.
     */
    public void onFinishActivity(String result) {
        if ((!TextUtils.isEmpty(result)) && ("finish_activity".equals(result))) {
            this.finish();
        }
    }

    /**
     * EventBus subscriber: the provisioning success string, in any case, closes this page.
     */
    public void onDistributionResult(String result) {
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(PROVISON_RESULT_SUCCESS)) {
            finish();
        }
        if (!TextUtils.isEmpty(result)) {
            result.equalsIgnoreCase(PROVISON_RESULT_FAILED);
        }
    }

    /**
     * The dialog is created once and reused; its texts and listener are set again on each show.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new DeviceAddDialog(this);
        }
        dialog.setTitle(getResources().getString(R.string.deviceadd_find_title), true);
        dialog.setContent("");
        dialog.setNegativeButtonText(getResources().getString(R.string.deviceadd_device_manual));
        dialog.setPositiveButtonText(getResources().getString(R.string.deviceadd_find_search));
        dialog.setOnDialogButtonClickListener(new DeviceAddDialog.OnDialogButtonClickListener() {
            @Override
            public void onNegativeClick(DeviceAddDialog dialog) {
                // The manual-add choice leaves for the manual page, picking the customized route
                // when Customize reports one.
                dialog.dismiss();
                mDeviceWaterView.pause();
                if (Customize.getInstance().isCustomized()) {
                    Router.getInstance().toUrl(DeviceNearActivity.this, "page/deviceManual2");
                } else {
                    Router.getInstance().toUrl(DeviceNearActivity.this, "page/deviceManual");
                }
            }

            @Override
            public void onPositiveClick(DeviceAddDialog dialog) {
                dialog.dismiss();
                mDeviceWaterView.resume();
                // Searching again clears the cache request, so the restarted scan does not replay
                // devices from before the timeout.
                isNeedLoadCacah = false;
                delayStartScan(1000);
            }
        });
        dialog.show();
    }


    /**
     * Posts the success string on EventBus before closing, so subscribed pages learn that
     * provisioning succeeded; super.finish closes the page directly.
     */
    public void finishSuccess() {
        EventBus.getDefault().post(DeviceNearActivity.PROVISON_RESULT_SUCCESS);
        ALog.d(TAG, "<--+ result:" + PROVISON_RESULT_SUCCESS);
        super.finish();
    }
}
