/*
 * Finds nearby devices with two scanners, keeps every device seen in one shared list, and reports
 * to a listener only those devices that a cloud filter request accepts. The BLE scan runs through
 * TmpSdk and the local scan through LocalDeviceMgr. Each start method first clears
 * deviceFindDataList and may seed it with cached entries, then starts one or both scanners. Both
 * scanners hand only devices not already in the list to add. add filters devices that have a
 * productKey through the cloud right away, and first looks up the productKey from the productId
 * for those that lack one. Devices the filter accepts are posted on the main thread to the weakly
 * held ILopScanCallBack.
 */
package com.aliyun.iot.component.find.service;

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
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.storage.TmpStorage;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.ScanFindCallBack;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LOP新发现流程，用于发现扫描设备
 */
public class ILopScanBusiness {

    /**
     * Held through a WeakReference so this object does not keep the listener alive.
     * notifyScanListener skips delivery when it is unset or its referent has been collected.
     */
    public WeakReference<ILopScanCallBack> scanCallBack;
    /**
     * Time in milliseconds passed to the BLE discovery. The default of 120000 ms is two minutes.
     * Only startBleScanImp reads it, so a change takes effect on the next BLE start, and the local
     * scan gets no time limit from it.
     */
    public long scanTotalTime = 120000L;
    /**
     * Every device seen since the last start, shared by both scanner callbacks and the network
     * callbacks. The wrapper synchronizes single calls only. The contains and indexOf checks that
     * skip duplicates depend on how DeviceFindData defines equality.
     */
    public List<DeviceFindData> deviceFindDataList =
            Collections.synchronizedList(new ArrayList<DeviceFindData>());

    /**
     * Copies status, id, local flag, net type, port, productId, type, MAC and model type. It does
     * not copy productKey, device name, token, product name or image, so pidReturnToPk sets the
     * productKey on the copy afterwards.
     */
    private DeviceFindData copyDeviceFindData(DeviceFindData deviceFindData) {
        DeviceFindData deviceFindDataNew = new DeviceFindData();
        deviceFindDataNew.setDeviceStatus(deviceFindData.getDeviceStatus());
        deviceFindDataNew.setId(deviceFindData.getId());
        deviceFindDataNew.setLocal(deviceFindData.isLocal());
        deviceFindDataNew.setNetType(deviceFindData.getNetType());
        deviceFindDataNew.setPort(deviceFindData.getPort());
        deviceFindDataNew.setProductId(deviceFindData.getProductId());
        deviceFindDataNew.setType(deviceFindData.getType());
        deviceFindDataNew.setMac(deviceFindData.getMac());
        deviceFindDataNew.setModelType(deviceFindData.getModelType());
        return deviceFindDataNew;
    }

    /**
     * Sends one productKey/deviceName pair per device to the cloud filter endpoint. It reports to
     * callBack those input devices that the returned list matches, filled in with product name,
     * net type and image. With no network it returns without calling either callback method. A
     * null response calls neither method either.
     */
    private void filterDeviceThroughYun(final List<DeviceFindData> deviceFindData,
                                       final ScanFindCallBack callBack) {


        if (NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            final List<Map<String, Object>> devices2Filter = new ArrayList<Map<String, Object>>();
            for (DeviceFindData bean : deviceFindData) {
                Map<String, Object> map = new HashMap<String, Object>(2);
                map.put("productKey", bean.getProductKey());

                // The name sent is chosen in order: for combo 0x04, combo 0x03 and BLE enrollee
                // types with a MAC, the MAC. Otherwise it is the device name, then the MAC. If the
                // device has none of these, the pair holds only productKey. Example: a BLE
                // enrollee with MAC set and name "dn1" is sent under its MAC, not "dn1".
                if ((DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() ==
                        bean.getType() ||
                        DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType() ==
                                bean.getType() ||
                        DiscoveryType.BLE_ENROLLEE_DEVICE.getType() == bean.getType()) &&
                        !TextUtils.isEmpty(bean.getMac())) {
                    ALog.d("ILopScanHelper",
                            "fiter mac->" + bean.getMac());
                    map.put("deviceName", bean.getMac());
                } else if (!TextUtils.isEmpty(bean.getDeviceName())) {
                    ALog.d("ILopScanHelper",
                            "fiter dn->" + bean.getDeviceName());
                    map.put("deviceName", bean.getDeviceName());
                } else if (!TextUtils.isEmpty(bean.getMac())) {
                    ALog.d("ILopScanHelper",
                            "mac not null fiter mac->" + bean.getDeviceName());
                    map.put("deviceName", bean.getMac());
                }

                devices2Filter.add(map);
            }

            // HashMap equality compares contents, so two devices with the same productKey and
            // deviceName collapse into one pair. The list order is not kept.
            HashSet set = new HashSet(devices2Filter);
            devices2Filter.clear();
            devices2Filter.addAll(set);

            // Posted over HTTPS to API version 1.0.2 with iotAuth, and the deduplicated pairs go
            // in the iotDevices parameter.
            IoTRequest request = new IoTRequestBuilder()
                    .setPath("/awss/enrollee/product/filter")
                    .setScheme(Scheme.HTTPS).setApiVersion("1.0.2")
                    .addParam("iotDevices", devices2Filter)
                    .setAuthType("iotAuth")
                    .build();

            ALog.d("ILopScanHelper",
                    "--filter devices--"
                            + GsonUtils.toJson(devices2Filter));

            // The reply arrives asynchronously, and the callbacks read devices2Filter and
            // deviceFindData only then. Changes made to those inputs in the meantime show up in
            // the matching.
            new IoTAPIClientFactory().getClient().send(
                    request, new IoTCallback() {

                        @Override
                        public void onFailure(IoTRequest ioTRequest, Exception e) {
                            ALog.w("ILopScanHelper",
                                    "filterDeviceThroughYun onFailure" + e.getMessage());
                            // Transport failures reach the caller with an empty message. Both
                            // callers in this class ignore onScanFilterFail.
                            callBack.onScanFilterFail("");
                        }

                        @Override
                        public void onResponse(IoTRequest ioTRequest, IoTResponse motuResponse) {
                            // A null response returns before either callback method runs, so the
                            // caller hears nothing.
                            if (motuResponse == null) {
                                ALog.e("ILopScanHelper",
                                        "filterDeviceThroughYun response is null.");
                                return;
                            }

                            String msg = "--filter devices--" + "code:" + motuResponse.getCode()
                                    + " data:"
                                    + GsonUtils.toJson(motuResponse.getData())
                                    + " message:"
                                    + motuResponse.getMessage();

                            int code = motuResponse.getCode();
                            Object data = motuResponse.getData();
                            List<Map<String, Object>> invalidateDevices = new ArrayList<Map<String, Object>>();
                            // A non-200 code or missing data counts as a filter failure and passes
                            // on the response's localized message.
                            if (code != 200 || data == null) {
                                ALog.e("ILopScanHelper",
                                        msg);
                                callBack.onScanFilterFail(motuResponse.getLocalizedMsg());
                            } else {
                                final List<DeviceFindData> addDeviceFindData =
                                        new ArrayList<DeviceFindData>();
                                ALog.d("ILopScanHelper",
                                        msg);
                                // The data is read as a JSON array of DeviceFindData entries for
                                // the devices the server accepts.
                                List<DeviceFindData> data2 = JSON.parseArray(data.toString(),
                                        DeviceFindData.class);
                                // Marks each sent pair that the server returned, matching
                                // productKey without case and the deviceName by equality without
                                // case. A pair sent with no deviceName matches any returned entry
                                // that has its productKey.
                                for (Map<String, Object> x : devices2Filter) {
                                    for (DeviceFindData y : data2) {
                                        String deviceName = (String) x.get("deviceName");
                                        if (((String) x.get("productKey"))
                                                .equalsIgnoreCase(y.getProductKey())
                                                && (TextUtils.isEmpty(deviceName)
                                                || deviceName.equalsIgnoreCase(y.getDeviceName()))) {
                                            invalidateDevices.add(x);
                                        }
                                    }
                                }

                                // This matches on the device's own name, not the MAC that may have
                                // been sent. A device found only by MAC therefore matches on
                                // productKey alone, and is added once. Matched devices are updated
                                // in place, so the same instances held in deviceFindDataList change too.
                                for (DeviceFindData x : deviceFindData) {
                                    for (DeviceFindData y : data2) {
                                        if (x.getProductKey().equalsIgnoreCase(y.getProductKey())
                                                && (TextUtils.isEmpty(x.getDeviceName())
                                                || x.getDeviceName().equalsIgnoreCase(y.getDeviceName()))) {
                                            x.setProductName(y.getProductName());
                                            x.setNetType(y.getNetType());
                                            x.setImage(y.getImage());
                                            addDeviceFindData.add(x);
                                            // Stops at the first matching server entry, so each
                                            // input device appears at most once in
                                            // addDeviceFindData.
                                            break;
                                        }
                                    }
                                }
                                // The list may be empty when nothing matched. notifyScanListener
                                // then returns without posting.
                                callBack.onScanFilterSuccess(addDeviceFindData);

                            }

                            // After a failure invalidateDevices is empty, so every sent pair is
                            // logged below as filtered out. Example: a code 500 reply skips the
                            // matching, and all pairs remain.
                            for (Map<String, Object> invalidateDevice : invalidateDevices) {
                                devices2Filter.remove(invalidateDevice);
                            }

                            // The pairs left are those the server did not return. They are only
                            // logged, and the devices stay in deviceFindDataList.
                            for (Map<String, Object> x : devices2Filter
                                    ) {
                                ALog.w("ILopScanHelper",
                                        "scan device  has filter out ["
                                                + (String) x.get("productKey")
                                                + "+"
                                                + (String) x.get("deviceName") + "]");
                            }

                        }
                    });
        }

    }

    /**
     * Accepts only six two-digit hex groups joined by colons, in either case, such as
     * "AA:bb:01:23:45:67". Hyphen-joined or colon-free forms fail. The pattern is compiled again
     * on each call.
     */
    private boolean isMac(String name) {
        String regexStr = "^([A-Fa-f0-9]{2}[:]){5}[A-Fa-f0-9]{2}$";
        Pattern p = Pattern.compile(regexStr);
        Matcher m = p.matcher(name);
        return m.matches();
    }


    /**
     * Appends without any duplicate check. Cached entries are never reported themselves, but later
     * discoveries equal to one of them fail the contains checks and are skipped.
     */
    private void loadCachData(List<DeviceFindData> cacheFindData) {
        deviceFindDataList.addAll(cacheFindData);
    }

    /**
     * Empty or null lists are dropped. Delivery is posted to the main thread, and the weak
     * reference is checked again when the runnable runs, because the listener can be collected
     * between post and run. The try only covers posting, not the listener's own code.
     */
    private void notifyScanListener(final List<DeviceFindData> deviceFindData) {
        if (deviceFindData == null || deviceFindData.isEmpty()) {
            return;
        }
        try {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (scanCallBack != null && scanCallBack.get() != null) {
                        ALog.d("ILopScanHelper",
                                "notifyScanListener:" + JSON.toJSONString(deviceFindData));
                        scanCallBack.get().onScanFilterSuccess(deviceFindData);
                    }
                }
            });
        } catch (Exception e) {
            ALog.d("ILopScanHelper",
                    "exception happens when call onDeviceFilterCompleted:");
            e.printStackTrace();
        }
    }

    /**
     * Resolves a productKey from the device's productId. It does nothing with no network. If the
     * request fails, the device stays in the list without a key. If the reply has a non-200 code
     * or no data, the device is removed from deviceFindDataList.
     */
    private void pidReturnToPk(final DeviceFindData deviceFindData) {
        if (NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            ALog.d("ILopScanHelper",
                    "pidReturnToPk");
            // query productKey by productId
            Map<String, Object> params = new HashMap<>();
            params.put("productId", deviceFindData.getProductId());

            IoTRequest request = new IoTRequestBuilder()
                    .setApiVersion("1.1.4")
                    .setPath("/thing/productInfo/queryProductKey")
                    .setParams(params)
                    .build();
            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    ALog.d("ILopScanHelper",
                            "pidReturnToPk onFailure" + e.getMessage());
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    if (ioTResponse == null) {
                        ALog.e("ILopScanHelper",
                                "getPkFromPI response is null.");
                        return;
                    }
                    // Stays empty when parsing fails, and then nothing further happens. org.json's
                    // get throws JSONException when the key is absent.
                    String productKey = "";
                    int code = ioTResponse.getCode();
                    Object data = ioTResponse.getData();

                    String msg = "getPkFromPI onResponse. code:" + code
                            + " productId:" + deviceFindData.getProductId()
                            + " data:" + data
                            + " message:" + ioTResponse.getMessage();

                    if (code == 200 && data != null) {
                        ALog.d("ILopScanHelper",
                                msg);
                        // get pk successful
                        try {
                            JSONObject object = new JSONObject(String.valueOf(ioTResponse.getData()));
                            productKey = String.valueOf(object.get("productKey"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ALog.e("ILopScanHelper",
                                msg);
                        deviceFindDataList.remove(deviceFindData);
                    }

                    if (!TextUtils.isEmpty(productKey)) {
                        // The copy has no device name or token, so the filter request carries its
                        // MAC or only the productKey. On the reply it matches any returned entry
                        // that has its key.
                        DeviceFindData deviceFindDataNew = copyDeviceFindData(deviceFindData);
                        deviceFindDataNew.setProductKey(productKey);
                        final List<DeviceFindData> needPostDeviceFindDataList =
                                Collections.synchronizedList(new ArrayList<DeviceFindData>());
                        // If an equal entry is already listed, nothing is reported. Otherwise the
                        // original list instance also gets the key, so later lookups see it.
                        if (!deviceFindDataList.contains(deviceFindDataNew)) {
                            deviceFindData.setProductKey(productKey);
                            needPostDeviceFindDataList.add(deviceFindDataNew);
                        } else {
                            ALog.e("ILopScanHelper",
                                    "pidReturnToPk contains");
                        }

                        if (needPostDeviceFindDataList.isEmpty()) {
                            return;
                        }
                        ALog.d("ILopScanHelper",
                                "--deviceFindDataList end--" + JSON.toJSONString(deviceFindDataList));

                        // The copy, not the list instance, goes to the filter and on to the
                        // listener. Filter results such as product name are written onto the copy
                        // only.
                        filterDeviceThroughYun(needPostDeviceFindDataList, new ScanFindCallBack() {
                            @Override
                            public void onScanFilterSuccess(List<DeviceFindData> newDevices) {
                                notifyScanListener(newDevices);
                            }

                            @Override
                            public void onScanFilterFail(String fail) {
                                //无需处理
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Clearing means devices from an earlier scan count as new again and are reported a second
     * time if found.
     */
    private void resetFinData() {
        ALog.d("ILopScanHelper",
                "resetFinData");
        deviceFindDataList.clear();
    }

    /**
     * A null callBack is allowed. It yields a reference whose get returns null, so notifications
     * are skipped.
     */
    public void setScanCallBack(ILopScanCallBack callBack) {
        this.scanCallBack = new WeakReference<ILopScanCallBack>(callBack);
    }

    public void setScanTotalTime(long milliSecond) {
        scanTotalTime = milliSecond;
    }

    /**
     * Runs only the BLE discovery, after clearing the list.
     */
    public void startBleScan() {
        ALog.d("ILopScanHelper",
                "startBleScan scanTotalTime->" + scanTotalTime);
        resetFinData();
        startBleScanImp();
    }

    /**
     * Clears the list once, then starts both scanners, which share the list from then on.
     */
    public void startLocalAndBleScan(EnumSet<DiscoveryType> otherScanTypes) {
        ALog.d("ILopScanHelper",
                "startLocalAndBleScan scanTotalTime->" + scanTotalTime);
        resetFinData();
        startBleScanImp();
        startLocalScanImp(otherScanTypes);
    }

    /**
     * Runs only the local discovery, after clearing the list, and does not read scanTotalTime.
     */
    public void startLocalScan(EnumSet<DiscoveryType> otherScanTypes) {
        ALog.d("ILopScanHelper",
                "startLocalScan");
        resetFinData();
        startLocalScanImp(otherScanTypes);
    }

    /**
     * Stops both scanners whichever one was started.
     */
    public void stopScan() {
        ALog.d("ILopScanHelper", "stopScan");
        stopLocalScan();
        stopBleScan();
    }

    /**
     * 带缓存数据的启动
     */
    public void startLocalAndBleScan(List<DeviceFindData> cacheFindData,
                                     EnumSet<DiscoveryType> otherScanTypes) {
        ALog.d("ILopScanHelper",
                "startLocalAndBleScan scanTotalTime->" + scanTotalTime);
        resetFinData();
        ALog.d("ILopScanHelper",
                "load cach data");
        // The cache is loaded after clearing and before the scanners start, so even the first
        // discoveries are checked against it.
        loadCachData(cacheFindData);
        startBleScanImp();
        startLocalScanImp(otherScanTypes);
    }

    /**
     * Runs the BLE discovery for scanTotalTime. Devices that pass the filter reach onSuccess, and
     * each one becomes a DeviceFindData that goes to add if it is new.
     */
    private void startBleScanImp() {
        TmpSdk.getDeviceManager().discoverDevices("scan",
                false,
                scanTotalTime, new IDiscoveryFilter() {
                    @Override
                    public boolean doFilter(DeviceBasicData deviceBasicData) {
                        ALog.d("ILopScanHelper",
                                " doFilter: " + JSON.toJSONString(deviceBasicData));
                        if (deviceBasicData == null) {
                            return false;
                        }

                        String netType = deviceBasicData.getSupportedNetType();
                        // Devices that support both Wi-Fi and BLE are rejected here.
                        boolean isCombo = DevService.isDeviceWifiAndBleCombo(netType);
                        if (isCombo) {
                            ALog.d("ILopScanHelper",
                                    "is combo");
                            return false;
                        }

                        String modelType = deviceBasicData.getModelType();
                        // Only the exact string "2" passes, so a null or any other model type is
                        // rejected.
                        return "2".equals(modelType);
                    }
                }, new IDevListener() {
                    @Override
                    public void onSuccess(Object tag, OutputParams outputParams) {
                        if (outputParams != null) {

                            ALog.d("ILopScanHelper",
                                    "onSuccess: tag："
                                            + JSON.toJSONString(tag)
                                            + "outputParams："
                                            + JSON.toJSONString(outputParams));

                            String deviceName = (String) outputParams.get("device_name").getValue();
                            String productKey = (String) outputParams.get("product_key").getValue();
                            String modelType = (String) outputParams.get("model_type").getValue();
                            ALog.d("ILopScanHelper",
                                    "deviceName: " + deviceName + "pk: " + productKey + "mt: " + modelType);
                            DeviceFindData data = new DeviceFindData();
                            data.setProductKey(productKey);

                            ALog.d("ILopScanHelper",
                                    "isMac: " + isMac(deviceName));
                            // A MAC-shaped name is kept as the MAC and the device name stays
                            // unset. Any other name is kept, and the MAC is looked up from
                            // TmpStorage by that name.
                            if (isMac(deviceName)) {
                                data.setMac(deviceName);
                            } else {
                                String mac = TmpStorage.getInstance().getMacByDn(deviceName);
                                data.setDeviceName(deviceName);
                                data.setMac(mac);
                            }
                            data.setModelType(modelType);

                            ALog.d("ILopScanHelper",
                                    "discover device deviceFindData param:" + GsonUtils.toJson(data));

                            // Holds at most this one device. It is empty when the device is
                            // already listed, and add then returns at once.
                            final List<DeviceFindData> mDeviceData = new ArrayList<>();
                            if (!deviceFindDataList.contains(data)) {
                                deviceFindDataList.add(data);
                                mDeviceData.add(data);
                            }
                            add(mDeviceData);
                        }
                    }

                    @Override
                    public void onFail(Object tag, ErrorInfo errorInfo) {
                        ALog.d("ILopScanHelper",
                                "discover device failed: " + errorInfo);
                    }
                });
    }

    /**
     * Runs the local discovery for the given types with a null third argument. Each reported batch
     * becomes DeviceFindData records with status "need_bind" and the discovery type's code.
     */
    private void startLocalScanImp(EnumSet<DiscoveryType> otherScanTypes) {
        ALog.d("ILopScanHelper", "startOtherDeviceScan");

        LocalDeviceMgr.getInstance()
                .startDiscovery(AApplication.getInstance(),
                        otherScanTypes,
                        null,
                        new IDeviceDiscoveryListener() {
                            @Override
                            public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> list) {

                                ALog.d("ILopScanHelper",
                                        "onDeviceFound() called with: discoveryType = [" + discoveryType + "--->" + discoveryType.getType() + "], ProductList = " + list);
                                List<DeviceFindData> deviceDatas = new ArrayList<DeviceFindData>();
                                for (DeviceInfo productInfo : list) {

                                    DeviceFindData deviceFindData = new DeviceFindData();
                                    deviceFindData.setId(productInfo.id);

                                    deviceFindData.setProductId(productInfo.productId);
                                    deviceFindData.setToken(productInfo.token);
                                    deviceFindData.setProductKey(productInfo.productKey);
                                    deviceFindData.setDeviceName(productInfo.deviceName);
                                    deviceFindData.setMac(productInfo.mac);
                                    deviceFindData.setDeviceStatus("need_bind");
                                    deviceFindData.addDeviceFrom = productInfo.addDeviceFrom;
                                    deviceFindData.setType(discoveryType.getType());

                                    //过滤掉来自路由器的云端发现设备
                                    if (DiscoveryType.CLOUD_ENROLLEE_DEVICE.getType() == discoveryType.getType() &&
                                            "ROUTER".equals(productInfo.addDeviceFrom)) {
                                        ALog.d("ILopScanHelper",
                                                "filter router discover device: " + productInfo);
                                        // The record has not been added to the list yet, so the
                                        // skipped device leaves no trace.
                                        continue;
                                    }

                                    // New devices are stored and reported. A BLE enrollee that is
                                    // already listed has its stored entry replaced with the fresh
                                    // record, which may carry a newer token, but it is not
                                    // reported again.
                                    if (!deviceFindDataList.contains(deviceFindData)) {
                                        deviceFindDataList.add(deviceFindData);
                                        deviceDatas.add(deviceFindData);
                                    } else if (deviceFindData.getType() == DiscoveryType.BLE_ENROLLEE_DEVICE.getType()) {
                                        //update ble config data
                                        ALog.d("ILopScanHelper",
                                                "update ble config data");
                                        int index = deviceFindDataList.indexOf(deviceFindData);
                                        deviceFindDataList.set(index, deviceFindData);
                                    }
                                }
                                // Gets only the devices first seen in this batch.
                                add(deviceDatas);
                            }
                        });

    }

    private void stopBleScan() {
        TmpSdk.getDeviceManager().stopDiscoverDevices();
    }

    private void stopLocalScan() {
        LocalDeviceMgr.getInstance().stopDiscovery();
    }

    /**
     * Splits the devices into those without a productKey, each resolved by its own pidReturnToPk
     * request, and those with one, sent together in a single filter request. It does not add to
     * deviceFindDataList itself. Both scanner paths add first, and pidReturnToPk updates or
     * removes the list entries. A null or empty input does nothing.
     */
    public void add(List<DeviceFindData> findData) {
        if (findData != null && !findData.isEmpty()) {
            // 无productKey的设备先查询productKey，其余直接云端过滤
            final List<DeviceFindData> needPostDeviceFindDataList =
                    Collections.synchronizedList(new ArrayList<DeviceFindData>());
            final List<DeviceFindData> needAddDeviceFindDataList =
                    Collections.synchronizedList(new ArrayList<DeviceFindData>());
            for(DeviceFindData deviceFindData : findData){
                if(TextUtils.isEmpty(deviceFindData.getProductKey())){
                    needPostDeviceFindDataList.add(deviceFindData);
                }else{
                    needAddDeviceFindDataList.add(deviceFindData);
                }
            }

            ALog.d("ILopScanHelper",
                    "--ALL DEVICES--" + GsonUtils.toJson(deviceFindDataList));
            for(int i = 0; i < needPostDeviceFindDataList.size();i++){
                DeviceFindData deviceFindData = needPostDeviceFindDataList.get(i);
                pidReturnToPk(deviceFindData);
            }

            // With only keyless devices, the sole reports come from the pidReturnToPk callbacks.
            if (needAddDeviceFindDataList.isEmpty()) {
                return;
            }

            filterDeviceThroughYun(needAddDeviceFindDataList, new ScanFindCallBack() {
                @Override
                public void onScanFilterSuccess(List<DeviceFindData> newDevices) {
                    notifyScanListener(newDevices);
                }

                @Override
                public void onScanFilterFail(String fail) {
                    //无需处理
                }
            });
        }
    }

}
