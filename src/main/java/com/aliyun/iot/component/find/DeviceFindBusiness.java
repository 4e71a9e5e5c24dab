/*
 * Discovers nearby devices for setup through two scans at once, then checks each new device
 * against a cloud filter before reporting it. The scans are a LocalDeviceMgr discovery over cloud
 * enrollee, soft-AP, local-online and BLE enrollee types, and a TmpSdk Breeze discovery. Callers
 * set a ScanCallBack first, which creates the result list and the main-thread Handler. They then
 * call startDeviceScanTimer, which arms a two-minute timeout and starts both scans on a background
 * pool. Found devices are deduplicated in the shared deviceFindDataList and passed to add, which
 * resolves a missing productKey from productId before filtering. Accepted devices go into
 * filterList and are posted to the callback on the main thread, and if filterList is still empty
 * when the timeout fires, the callback gets onDeviceTimeOut and scanning stops.
 */
package com.aliyun.iot.component.find;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.IDiscoveryFilter;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.storage.TmpStorage;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ListUtils;

public class DeviceFindBusiness {

    /**
     * Log tag used by every log call here; the two prefixes below mark outgoing requests (+-->)
     * and their results (+<--) in those log lines.
     */
    public static final String TAG = "DeviceFindBusiness";
    public static final String PREFIX_CALL = "+-->";
    public static final String PREFIX_CALL_RESULT = "+<--";

    /**
     * Scan window in milliseconds: 120 * 1000 = 120000 ms, two minutes. It is both the delay of
     * the timeout runnable and the duration passed to the Breeze discovery, so changing it moves
     * both.
     */
    public int totalTime = 120 * 1000;


    /**
     * Every device accepted during the current scan, checked through contains and indexOf
     * (DeviceFindData's equals) to drop repeats. It is synchronized because discovery callbacks
     * and network callbacks add to and remove from it on different threads; startOtherDeviceScan
     * clears it at the start of each scan.
     */
    public List<DeviceFindData> deviceFindDataList = Collections.synchronizedList(new ArrayList<>());


    /**
     * Receives filtered devices and the timeout; set by setScanCallBack.
     */
    public ScanCallBack mScanCallBack;

    /**
     * Devices already reported to mScanCallBack in this scan. It is created by setScanCallBack and
     * cleared by startOtherDeviceScan, and the timeout runnable reports a timeout only while it is
     * still empty.
     */
    public List<DeviceFindData> filterList;
    /**
     * Main-looper handler that holds the pending timeout; it is created lazily in setScanCallBack,
     * and the start and stop methods remove all its callbacks.
     */
    public Handler mHandler;

    /**
     * Set at construction and read only by stopScan, to decide whether the Breeze discovery is
     * stopped too; startDeviceScanTimer starts the Breeze scan whatever its value.
     */
    public boolean mScanBle;
    /**
     * Stored by startDeviceScanTimer so the timeout runnable can pass it to stopScan.
     */
    public Context mContext;

    /**
     * Copies only status, id, local flag, net type, port, productId and type. productKey,
     * deviceName, mac and token are not carried over, so pidReturnToPk sets the resolved
     * productKey on the copy itself, and the filter request then sends no deviceName for it.
     */
    private DeviceFindData copyDeviceFindData(DeviceFindData data) {
        DeviceFindData copy = new DeviceFindData();
        copy.setDeviceStatus(data.getDeviceStatus());
        copy.setId(data.getId());
        copy.setLocal(data.isLocal());
        copy.setNetType(data.getNetType());
        copy.setPort(data.getPort());
        copy.setProductId(data.getProductId());
        copy.setType(data.getType());
        return copy;
    }

    /**
     * With scanBle true, stopScan also stops the TmpSdk discovery and drops the timeout through
     * stopBtScan.
     */
    public DeviceFindBusiness(boolean scanBle) {
        mScanBle = scanBle;
    }

    /**
     * Runs totalTime after startDeviceScanTimer. If no device has passed the cloud filter by then,
     * it reports onDeviceTimeOut and stops scanning; if any has, it does nothing and the scans run
     * on.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (ListUtils.isEmpty(filterList)) {
                mScanCallBack.onDeviceTimeOut();
                stopScan(mContext);
            }
        }
    };

    /**
     * Asks the cloud which found devices match known products and reports the matches to callBack.
     * With no network it returns without calling callBack at all, so the caller gets neither
     * success nor failure.
     */
    private void filterDeviceThroughYun(List<DeviceFindData> deviceFindDataList, ScanFindCallBack callBack) {

        if (!NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            return;
        }

        // Builds one {productKey, deviceName} map per device; a device without a deviceName sends
        // null for that key.
        List<Map<String, Object>> params = new ArrayList<>();
        for (DeviceFindData deviceFindData : deviceFindDataList) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("productKey", deviceFindData.getProductKey());
            map.put("deviceName", deviceFindData.getDeviceName());
            params.add(map);
        }
        // Passing the maps through a HashSet drops duplicate pairs, because HashMap equality
        // compares entries: two devices that both have productKey pkA and deviceName dnA become
        // one request entry. The order of params is not kept.
        HashSet<Map<String, Object>> hashSet = new HashSet<>(params);
        params.clear();
        params.addAll(hashSet);

        IoTRequest iotRequest = new IoTRequestBuilder()
                .setPath("/awss/enrollee/product/filter")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .addParam("iotDevices", params)
                .setAuthType("iotAuth").build();

        ALog.d(TAG, PREFIX_CALL + "--filter devices--" + GsonUtils.toJson(params));

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(iotRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ALog.w(TAG, PREFIX_CALL_RESULT + "filterDeviceThroughYun onFailure" + e.getMessage());
                // 接口请求失败
                callBack.onScanFilterFail("");
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response == null) {
                    ALog.e(TAG, "filterDeviceThroughYun response is null.");
                    return;
                }

                int code = response.getCode();
                Object data = response.getData();

                String s = PREFIX_CALL_RESULT + "--filter devices--code:" + code + " data:"
                        + GsonUtils.toJson(data) + " message:" + response.getMessage();
                List<Map<String, Object>> ignoreList = new ArrayList<>();

                if (code == 200 && data != null) {
                    ALog.d(TAG, s);
                    List<DeviceFindData> devices = JSON.parseArray(data.toString(), DeviceFindData.class);
                    List<DeviceFindData> filterList = new ArrayList<>();
                    // Marks each request entry that some returned device matches. Keys compare
                    // case-insensitively, and an empty or null request deviceName matches on
                    // productKey alone: request {pkA, null} matches returned {PKA, dnX}, while
                    // {pkA, dnB} does not match {pkA, dnX}.
                    for (Map<String, Object> iotDevice : params) {
                        for (DeviceFindData deviceFindData : devices) {
                            String deviceName = (String) iotDevice.get("deviceName");
                            if (!((String) iotDevice.get("productKey")).equalsIgnoreCase(deviceFindData.getProductKey())
                                    || (!TextUtils.isEmpty(deviceName) &&
                                    !deviceName.equalsIgnoreCase(deviceFindData.getDeviceName()))) {
                                continue;
                            }
                            ignoreList.add(iotDevice);
                        }
                    }
                    // Applies the same matching rule to the devices passed in and copies
                    // productName, netType and image onto them. For batches built by the two scans
                    // these are the same objects held in deviceFindDataList. A device that matches
                    // two returned entries is added twice.
                    for (DeviceFindData deviceFindData : deviceFindDataList) {
                        for (DeviceFindData device : devices) {
                            if (!deviceFindData.getProductKey().equalsIgnoreCase(device.getProductKey())
                                    || (!TextUtils.isEmpty(deviceFindData.getDeviceName()) &&
                                    !deviceFindData.getDeviceName().equalsIgnoreCase(device.getDeviceName()))) {
                                continue;
                            }
                            deviceFindData.setProductName(device.getProductName());
                            deviceFindData.setNetType(device.getNetType());
                            deviceFindData.setImage(device.getImage());
                            filterList.add(deviceFindData);
                        }
                    }
                    // This filterList is a local list; the field of that name is filled only
                    // later, by notifyScanListener.
                    callBack.onScanFilterSuccess(filterList);
                } else {
                    ALog.e(TAG, s);
                    callBack.onScanFilterFail(response.getLocalizedMsg());
                }

                // Whatever stays in params after the matched entries are removed was not returned
                // by the cloud, and is only logged as filtered out.
                for (Map<String, Object> map : ignoreList) {
                    params.remove(map);
                }
                for (Map<String, Object> iotDevice : params) {
                    ALog.w(TAG, "scan device  has filter out [" + iotDevice.get("productKey") + "+"
                            + iotDevice.get("deviceName") + "]");
                }
            }
        });

    }

    /**
     * Accepts exactly six two-digit hex groups joined by colons, in either case: a1:B2:c3:D4:e5:F6
     * passes, while a dash-separated form or twelve digits without colons fails.
     */
    private boolean isMac(String mac) {
        String macRegex = "^([A-Fa-f0-9]{2}[:]){5}[A-Fa-f0-9]{2}$";
        Pattern pattern = Pattern.compile(macRegex);
        return pattern.matcher(mac).matches();
    }

    /**
     * filterList is appended on the calling network thread before the post, so the timeout check
     * sees these devices even if the posted callback has not run yet. A null or empty list is
     * ignored, so a batch where every device was rejected never reaches the callback.
     */
    private void notifyScanListener(List<DeviceFindData> deviceFindData) {
        if (null != deviceFindData && !deviceFindData.isEmpty()) {
            filterList.addAll(deviceFindData);
            if (mScanCallBack != null) {
                try {
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ILog.d(TAG, "notifyScanListener:" + JSON.toJSONString(deviceFindData));
                            mScanCallBack.onScanFilterSuccess(deviceFindData);
                        }
                    });
                } catch (Exception e) {
                    ILog.e(TAG, "exception happens when call onDeviceFilterCompleted:");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be called before startDeviceScanTimer. It creates filterList, which
     * startOtherDeviceScan clears and notifyScanListener appends to, and the handler that the
     * timeout is posted on. Calling it again replaces filterList with a new empty list but keeps
     * the existing handler.
     */
    public void setScanCallBack(ScanCallBack mScanCallBack) {
        filterList = new ArrayList<>();
        this.mScanCallBack = mScanCallBack;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Removing every pending callback first means a repeated start resets the timeout to a full
     * totalTime instead of leaving an older timeout to fire early.
     */
    public void startDeviceScanTimer(final Context context) {
        mContext = context;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(runnable, totalTime);

        // Both scans start off the main thread, in this order, so startOtherDeviceScan has cleared
        // the shared lists before the Breeze scan can add to them.
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                startOtherDeviceScan(context);
                startBreezeDeviceScan();
            }
        });
    }

    /**
     * Fetches product details for a productKey for the QR-code callbacks and delivers every
     * outcome on the main thread. With no network it posts the network-exception message, and an
     * empty productKey returns with no callback at all.
     */
    public static void onScanProductInfo(String productKey, String deviceName, ScanQRCodeCallBack callBack) {
        ALog.d(TAG, PREFIX_CALL + "fetchProductInfo params: productKey: " + productKey + "--deviceName:" + deviceName);
        if (!NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callBack.onScanQRCodeFilterFail(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                }
            });
            return;
        }

        if (TextUtils.isEmpty(productKey)) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        // The parameter name here is all lower case, productkey, unlike the productKey key sent by
        // the filter request.
        param.put("productkey", productKey);
        IoTRequest ioTAPIClient = new IoTRequestBuilder()
                .setApiVersion("1.1.4")
                .setPath("/thing/allProductInfo/getByProductKey")
                .setAuthType("iotAuth")
                .setParams(param)
                .build();
        IoTAPIClient client = new IoTAPIClientFactory().getClient();
        client.send(ioTAPIClient, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ALog.w(TAG, "+<--fetchProductInfo onFailure");
                // A transport failure is reported with the retry message, not with the
                // network-exception message used when there is no connection.
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onScanQRCodeFilterFail(AApplication.getInstance().getResources().getString(R.string.component_network_error_retry));
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                try {
                    int code = response.getCode();
                    Object data = response.getData();
                    String s = PREFIX_CALL_RESULT + "fetchProductInfo onResponse. code:" + code + " data:" + data
                            + " message:" + response.getMessage();
                    // Only code 200 with data is parsed into DistributionData; any other code
                    // passes the server's localized message to the fail callback. Any exception in
                    // this block, a parse failure included, is caught and printed, and then no
                    // callback is made.
                    if (code == 200 && data != null) {
                        ALog.d(TAG, "+<--" + s);
                        final DistributionData mProductInfo = JSON.parseObject(data.toString(), DistributionData.class);
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onScanQRCodeFilterSuccess(mProductInfo);
                            }
                        });
                    } else {
                        ALog.w(TAG, "+<--" + s);
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onScanQRCodeFilterFail(response.getLocalizedMsg());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves the productKey of a device that was found with only a productId, then sends it
     * through the cloud filter. A transport failure only logs, while a non-200 or empty reply
     * removes the device from deviceFindDataList, so a later report of it counts as new.
     */
    private void pidReturnToPk(DeviceFindData deviceFindData) {
        if (!NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("productId", deviceFindData.getProductId());
        IoTRequest iotRequest = new IoTRequestBuilder()
                .setApiVersion("1.1.4")
                .setPath("/thing/productInfo/queryProductKey")
                .setParams(param).build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(iotRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ALog.w(TAG, PREFIX_CALL_RESULT + "pidReturnToPk onFailure" + e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response == null) {
                    ALog.e(TAG, "getPkFromPI response is null.");
                    return;
                }
                int code = response.getCode();
                Object data = response.getData();
                String s = PREFIX_CALL_RESULT + "getPkFromPI onResponse. code:" + code + " productId:"
                        + deviceFindData.getProductId() + " data:" + data + " message:" + response.getMessage();

                // Stays empty if the reply has no productKey field, because JSONObject.get throws
                // and the exception is caught; an empty value ends the method with no filter
                // request.
                String productKey = "";
                if (code == 200 && data != null) {
                    ALog.d(TAG, s);
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.getData()));
                        productKey = String.valueOf(jsonObject.get("productKey"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ALog.e(TAG, s);
                    deviceFindDataList.remove(deviceFindData);
                }

                if (!TextUtils.isEmpty(productKey)) {
                    // The copy with the resolved productKey is what gets checked against
                    // deviceFindDataList; if an equal entry is already there, the device counts as
                    // known and nothing is reported. Otherwise the stored original also gets the
                    // productKey, and only the copy goes to the filter, in a one-element list.
                    DeviceFindData deviceFindData2 = copyDeviceFindData(deviceFindData);
                    deviceFindData2.setProductKey(productKey);
                    List<DeviceFindData> filterList = Collections.synchronizedList(new ArrayList<>());
                    if (!deviceFindDataList.contains(deviceFindData2)) {
                        deviceFindData.setProductKey(productKey);
                        filterList.add(deviceFindData2);
                    }
                    if (filterList.isEmpty()) {
                        return;
                    }
                    ALog.d(TAG, PREFIX_CALL + "--deviceFindDataList end--" + GsonUtils.toJson(deviceFindDataList));
                    // Filter failures are dropped; only accepted devices reach notifyScanListener.
                    filterDeviceThroughYun(filterList, new ScanFindCallBack() {
                        @Override
                        public void onScanFilterSuccess(List<DeviceFindData> deviceFindData) {
                            notifyScanListener(deviceFindData);
                        }

                        @Override
                        public void onScanFilterFail(String message) {
                        }
                    });
                }
            }

        });
    }

    /*
     * Breeze 蓝牙设备发现
     */
    private void startBreezeDeviceScan() {

        // Runs a TmpSdk discovery tagged scan_ble for totalTime; the filter below decides which
        // devices are delivered, and onSuccess runs for each one.
        ALog.d(TAG, PREFIX_CALL + "startBreezeDeviceScan");
        /***
         * 用户在配网时候可以停止发现设备，也可以直接忽略
         * 如果需要停止发现，调用 TmpSdk.getDeviceManager().stopDiscoverDevices();
         */
        TmpSdk.getDeviceManager().discoverDevices("scan_ble", false, totalTime, new IDiscoveryFilter() {
            @Override
            public boolean doFilter(DeviceBasicData data) {
                ALog.d(TAG, "+<--" + "the filter of discover device --- doFilter: " + JSON.toJSONString(data));
                // Only data whose modelType is the string "2" passes; null data or any other model
                // type is rejected.
                if (data != null) {
                    String modelType = data.getModelType();
                    if ("2".equals(modelType)) {
                        /**
                         * 满足条件的设备将被发现
                         */
                        return true;

                    }
                }
                return false;
            }
        }, new IDevListener() {
            @Override
            public void onSuccess(Object tag, OutputParams outputParams) {
                if (outputParams == null) {
                    return;
                }
                ALog.d(TAG, "discover device outputParams Successful: tag：" + JSON.toJSONString(tag)
                        + "outputParams：" + JSON.toJSONString(outputParams));
                String deviceName = (String) outputParams.get("device_name").getValue();
                String pk = (String) outputParams.get("product_key").getValue();
                String modelType = (String) outputParams.get("model_type").getValue();
                ALog.d(TAG, PREFIX_CALL_RESULT + "discover device : deviceName: " + deviceName + "pk: " + pk + "mt: " + modelType);

                DeviceFindData deviceFindData = new DeviceFindData();
                deviceFindData.setProductKey(pk);
                ALog.d(TAG, "isMac: " + isMac(deviceName));
                // A deviceName in MAC form is stored only as the mac, and deviceName stays unset.
                // Any other name is kept as deviceName, and its mac is looked up in TmpStorage by
                // that name. In the first case the filter request has no deviceName, so it matches
                // on productKey alone.
                if (isMac(deviceName)) {
                    deviceFindData.setMac(deviceName);
                } else {
                    String mac = TmpStorage.getInstance().getMacByDn(deviceName);
                    deviceFindData.setDeviceName(deviceName);
                    deviceFindData.setMac(mac);
                }

                deviceFindData.setModelType(modelType);
                ALog.d(TAG, "discover device deviceFindData param:" + GsonUtils.toJson(deviceFindData));
                // Only a device not yet in deviceFindDataList is forwarded; a repeat leaves add
                // with an empty list, and add returns at once.
                List<DeviceFindData> deviceFindDataList2 = new ArrayList<>();
                if (!deviceFindDataList.contains(deviceFindData)) {
                    deviceFindDataList.add(deviceFindData);
                    deviceFindDataList2.add(deviceFindData);
                } else {
                    ALog.d(TAG, "ble contains");
                }
                add(deviceFindDataList2);
            }

            @Override
            public void onFail(Object tag, ErrorInfo errorInfo) {
                ILog.w(TAG, PREFIX_CALL_RESULT + "discover device failed: " + errorInfo);
            }
        });
    }

    /**
     * Devices with no productKey are resolved one at a time through pidReturnToPk, and each does
     * its own lookup and filter request. The rest go out together in one filter request. Example:
     * a batch of three where one device lacks a productKey gives one pidReturnToPk call and one
     * filter request for two devices.
     */
    public void add(List<DeviceFindData> deviceDataList) {
        if (deviceDataList == null || deviceDataList.isEmpty()) {
            return;
        }
        List<DeviceFindData> requestPid = Collections.synchronizedList(new ArrayList<>());
        List<DeviceFindData> requestPk = Collections.synchronizedList(new ArrayList<>());
        for (DeviceFindData deviceFindData : deviceDataList) {
            if (TextUtils.isEmpty(deviceFindData.getProductKey())) {
                requestPid.add(deviceFindData);
            } else {
                requestPk.add(deviceFindData);
            }
        }

        ALog.d(TAG, PREFIX_CALL + "--ALL DEVICES--" + GsonUtils.toJson(deviceFindDataList));
        for (int i = 0; i < requestPid.size(); i++) {
            pidReturnToPk(requestPid.get(i));
        }

        if (requestPk.isEmpty()) {
            return;
        }
        // Filter failures are ignored here as well, and nothing is retried.
        filterDeviceThroughYun(requestPk, new ScanFindCallBack() {
            @Override
            public void onScanFilterSuccess(List<DeviceFindData> filterList) {
                notifyScanListener(filterList);
            }

            @Override
            public void onScanFilterFail(String message) {
            }
        });
    }

    /**
     * Clears both lists so a new scan starts with no known devices and the timeout again waits for
     * a first accepted device. Each onDeviceFound batch from the four discovery types is
     * converted, deduplicated and passed to add.
     */
    public void startOtherDeviceScan(final Context context) {
        deviceFindDataList.clear();
        filterList.clear();

        EnumSet<DiscoveryType> discoveryTypeSet = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE,
                DiscoveryType.SOFT_AP_DEVICE, DiscoveryType.LOCAL_ONLINE_DEVICE, DiscoveryType.BLE_ENROLLEE_DEVICE);
        ALog.d(TAG, PREFIX_CALL + "startOtherDeviceScan");
        LocalDeviceMgr.getInstance().startDiscovery(context, discoveryTypeSet, null,
                new IDeviceDiscoveryListener() {
                    @Override
                    public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> deviceInfoList) {
                        ILog.d(TAG, PREFIX_CALL_RESULT + "onDeviceFound() called with: discoveryType = [" + discoveryType + "--->"
                                + discoveryType.getType() + "], ProductList = " + deviceInfoList);

                        List<DeviceFindData> deviceFindDataList2 = new ArrayList<>();
                        for (DeviceInfo deviceInfo : deviceInfoList) {
                            DeviceFindData deviceFindData = new DeviceFindData();
                            deviceFindData.setId(deviceInfo.id);
                            deviceFindData.setProductId(deviceInfo.productId);
                            deviceFindData.setToken(deviceInfo.token);
                            deviceFindData.setProductKey(deviceInfo.productKey);
                            deviceFindData.setDeviceName(deviceInfo.deviceName);
                            deviceFindData.setMac(deviceInfo.mac);
                            // Each device from this discovery is marked need_bind, and its type
                            // records which discovery type found it.
                            deviceFindData.setDeviceStatus("need_bind");
                            deviceFindData.addDeviceFrom = deviceInfo.addDeviceFrom;
                            deviceFindData.setType(discoveryType.getType());

                            // Cloud enrollee entries added from ROUTER are skipped before the
                            // duplicate check, so they never enter deviceFindDataList.
                            if (DiscoveryType.CLOUD_ENROLLEE_DEVICE.getType() == discoveryType.getType()
                                    && "ROUTER".equals(deviceInfo.addDeviceFrom)) {
                                ALog.d(TAG, "filter router discover device: " + PREFIX_CALL_RESULT + deviceInfo);
                                continue;
                            }
                            // A new device is stored and forwarded. A repeat of a BLE enrollee
                            // device replaces the stored entry with this fresh object, so later
                            // reads get its latest token and mac, but it is not sent to the filter
                            // again; repeats of other types are dropped.
                            if (!deviceFindDataList.contains(deviceFindData)) {
                                deviceFindDataList.add(deviceFindData);
                                deviceFindDataList2.add(deviceFindData);
                            } else if (deviceFindData.getType() == DiscoveryType.BLE_ENROLLEE_DEVICE.getType()) {
                                ALog.d(TAG, "update ble config data");
                                int i = deviceFindDataList.indexOf(deviceFindData);
                                deviceFindDataList.set(i, deviceFindData);
                            }
                        }
                        add(deviceFindDataList2);
                    }
                });
    }

    /**
     * Stops the TmpSdk discovery started by startBreezeDeviceScan and removes the pending timeout.
     */
    public void stopBtScan(final Context context) {
        TmpSdk.getDeviceManager().stopDiscoverDevices();
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Stops the LocalDeviceMgr discovery in every case; the Breeze discovery is stopped only when
     * this instance was built with scanBle true.
     */
    public void stopScan(final Context context) {
        ALog.d(TAG, PREFIX_CALL + "stopScan");
        LocalDeviceMgr.getInstance().stopDiscovery();
        if (mScanBle) {
            stopBtScan(context);
        } else if (mHandler != null) {
            // The shared Breeze discovery is left to run out; only the pending timeout is dropped.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
