/*
 * Routes a user's choice of device, whether from a catalogue list, a discovered-device list or a
 * scanned code, to the next page: an unsupported-type toast, the scan page, the device search
 * page, the Zigbee device page or the provisioning plugin. The three entry methods branch on the
 * item's net type; the integer forms split on 0, 6, 5 or 7, 4 or 8, and everything else, while the
 * scan entry compares net type strings. Product lookups go through
 * DeviceFindBusiness.onScanProductInfo, and each successful lookup result is stored with
 * ProductInfoModel under its product key before provisioning is opened. Views and activities
 * passed as weak references are checked before each use, so a closed screen just drops the update.
 * getZigbeeList and onItemClick chain together, with the loading indicator shown by the first and
 * hidden by the second's callback. The Bundle builders at the end produce the extras each target
 * page receives.
 */
package com.aliyun.iot.ilop.module.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.find.DeviceFindBusiness;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.data.find.ProductInfoModel;
import com.aliyun.iot.ilop.module.NetBusiness;
import com.aliyun.iot.ilop.module.base.DeviceBaseView;
import com.aliyun.iot.ilop.module.find.adapter.DeviceFindAdapter;
import com.aliyun.iot.ilop.module.find.presenter.DeviceFindPresenterImpl;
import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;
import com.aliyun.iot.ut.ProportionLinkUserTrack;
import com.aliyun.iot.utils.PluginUnitUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class DeviceFindUtil {
    public static final String TAG = "provision-DeviceFindUtil";

    /**
     * Router paths: PATH_PROVISION is opened through PluginUnitUtils and PATH_SCAN is started for
     * a result.
     */
    public static final String PATH_PROVISION = "page/provision";
    public static final String PATH_SCAN = "page/scan";
    /**
     * Request codes passed with the scan page and the provisioning plugin respectively.
     */
    public static final int REQUEST_CODE = 1111;
    public static final int REQUEST_DISTRIBUTION = 2222;
    /**
     * Set to true by both provisioning bundle builders.
     */
    public static final String HAS_LOAD = "hasLoad";
    /**
     * Bundle extra keys shared with the pages opened from here; KEY_NET_TYPE holds an int in
     * routeDeviceSearchObject but a String in zigBeeObject, so a reader must use the getter
     * matching the bundle it received.
     */
    public static final String KEY_PRODUCT_KEY = "productKey";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_CATEGORY_KEY = "categoryKey";
    public static final String KEY_DEF_CATEGORY_KEY = "KEY_DEF_CATEGORY_KEY";
    public static final String KEY_ID = "id";
    public static final String KEY_IOTID = "iotId";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_NET_TYPE = "netType";
    public static final String KEY_GROUP_ID = "groupid";
    public static final String KEY_ADD_DEVICE_FROM = "addDeviceFrom";
    public static final String KEY_ZIGBEE_DATA = "zigBeeList";
    /**
     * provisionObject writes the SSID and password under these keys only when the network flag is
     * true, while zigBeeObject writes all three unconditionally.
     */
    public static final String NET_WORK_KEY = "NET_WORK_KEY";
    public static final String NET_WORK_SSID_KEY = "NET_WORK_SSID_KEY";
    public static final String NET_WORK_PASSWORD_KEY = "NET_WORK_PASSWORD_KEY";
    /**
     * Holds the total reported by the Zigbee list response, or 0 when the list came back null or
     * empty.
     */
    public static final String KEY_ZIB_LIST_TOTAL = "KEY_ZIB_LIST_TOTAL";

    public static final String KEY_UT_JUMP_TYPE = "UTjumpType";

    /**
     * Fetches the Zigbee device list and decides where to go: exactly one entry continues to the
     * product lookup in onItemClick, more than one opens page/zigbee with the list, and a null or
     * empty response opens page/zigbee with an empty list and total 0. obj supplies product key
     * and device name through zigBeeObject, so it must be a DeviceFindData, DeviceData or
     * DistributionData for those to be filled.
     */
    public static void getZigbeeList(final WeakReference<DeviceBaseView> mAlBaseViewWeakReference, final WeakReference<Activity> mActivityWeakReference, final Object obj, final String UTjumType, final boolean netWork, final String SSID, final String Pwd) {
        if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
            // Shown here and, on the single-entry path, left visible until onItemClick's callback
            // hides it.
            mAlBaseViewWeakReference.get().showLoading();
        }
        // The callback hides loading on every outcome except the single-entry path, where
        // onItemClick takes over.
        NetBusiness.getZigbeeList(1, 20, new ApiCallback<UserDeviceQueryResponse>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                    mAlBaseViewWeakReference.get().hideLoading();
                    mAlBaseViewWeakReference.get().showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(UserDeviceQueryResponse response) {
                if (response != null && response.getDeviceDataList() != null && response.getDeviceDataList().size() > 0) {
                    // Round-trips the response entries through JSON to convert them to ZigbeeData,
                    // matching fields by name.
                    List<ZigbeeData> deviceDatas = JSON.parseArray(
                            JSON.toJSONString(response.getDeviceDataList())
                            , ZigbeeData.class);

                    // Example: one entry builds a bundle only to read productKey and deviceName
                    // back, then calls onItemClick with showLoading false and size 1; three
                    // entries hide loading and open page/zigbee with all three and
                    // response.getTotal().
                    if (deviceDatas.size() == 1) {
                        Bundle b = zigBeeObject(obj, deviceDatas, UTjumType, response.getTotal(), netWork, SSID, Pwd);
                        // For a DistributionData obj the bundle has no device name, so deviceName
                        // is null here; for an obj of any other type both values are null.
                        String productKey = b.getString(KEY_PRODUCT_KEY);
                        String deviceName = b.getString(KEY_DEVICE_NAME);
                        String iotID = deviceDatas.get(0).getIotId();
                        // showLoading is false because the indicator shown above is still up.
                        onItemClick(mAlBaseViewWeakReference, mActivityWeakReference, false, 1, productKey, deviceName, iotID, UTjumType, netWork, SSID, Pwd);

                    } else {
                        if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                            ALog.d(TAG, "hideLoading");
                            mAlBaseViewWeakReference.get().hideLoading();
                        }

                        if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                            Router.getInstance().toUrl(mActivityWeakReference.get(), "page/zigbee", zigBeeObject(obj, deviceDatas, UTjumType, response.getTotal(), netWork, SSID, Pwd));
                        }
                    }

                } else {
                    // An empty list, so page/zigbee still receives a list, with the total fixed at
                    // 0 instead of read from the response.
                    List<ZigbeeData> deviceDatas = new ArrayList<>();

                    if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                        ALog.d(TAG, "hideLoading");
                        mAlBaseViewWeakReference.get().hideLoading();
                    }

                    if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                        Router.getInstance().toUrl(mActivityWeakReference.get(), "page/zigbee", zigBeeObject(obj, deviceDatas, UTjumType, 0, netWork, SSID, Pwd));
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on a catalogue device entry; null data is ignored. Net type 0 shows an
     * unsupported toast, 6 opens the scan page for a result, 5 and 7 open device search, 4 and 8
     * go through getZigbeeList, and any other value looks up the product and opens provisioning
     * with the caller's network flag, SSID and password.
     */
    public static void onDeviceDataItemClick(final WeakReference<DeviceBaseView> mAlBaseViewWeakReference, final WeakReference<Activity> mActivityWeakReference, DeviceData data
            , final String UTjumType
            , final boolean netWork, final String SSID, final String Pwd) {
        if (null == data) {
            return;
        }

        final int netType = data.netType;
        ALog.d(TAG, "-->+onDeviceDataItemClick--->netType:[" + netType + "]-->" + DeviceData.getNetTypeString(netType));
        ALog.d(TAG, "-->+onDeviceDataItemClick--->data:" + GsonUtils.toJson(data));

        if (netType == 0) {
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().showToast(R.string.component_not_support_type);
            }
        } else if (netType == 6) {
            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                Router.getInstance().toUrlForResult(mActivityWeakReference.get(), PATH_SCAN, REQUEST_CODE);
            }
        } else if (netType == 5 || netType == 7) {
            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                Router.getInstance().toUrl(mActivityWeakReference.get(), "page/deviceSearch", routeDeviceSearchObject(data));
            }
        } else if (netType == 4 || netType == 8) {

            // data is a DeviceData, so zigBeeObject takes product key and name from it.
            getZigbeeList(mAlBaseViewWeakReference, mActivityWeakReference, data, UTjumType, netWork, SSID, Pwd);

        } else {
            new DeviceFindUtil();
            // Loading is shown only on the lookup branch; both callbacks below hide it.
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                ALog.d(TAG, "SHOW");
                mAlBaseViewWeakReference.get().showLoading();
            }

            // Passes an empty device name, where the other two lookups pass the item's own.
            DeviceFindBusiness.onScanProductInfo(data.productKey, "", new ScanQRCodeCallBack() {
                @Override
                public void onScanQRCodeFilterFail(final String msg) {
                    // Both callbacks post their work to the UI thread before touching the view.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                                mAlBaseViewWeakReference.get().hideLoading();
                                // A null or empty message falls back to the cannot-identify string
                                // resource.
                                mAlBaseViewWeakReference.get().showToast(TextUtils.isEmpty(msg) ? AApplication.getInstance().getResources().getString(R.string.deviceadd_qrcode_fail_identify) : msg);
                            }
                        }
                    });
                }

                @Override
                public void onScanQRCodeFilterSuccess(final DistributionData distributionData) {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                                ALog.d(TAG, "hideLoading");
                                mAlBaseViewWeakReference.get().hideLoading();
                            }

                            // Cached under its product key before provisioning opens, and stored
                            // even when the activity is already gone.
                            ProductInfoModel.getInstance().addProductInfo(distributionData.getProductKey(), distributionData);
                            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                                // The tracking event and provisioning launch happen only while the
                                // activity is alive, tagged with the caller's UTjumType.
                                new ProportionLinkUserTrack.Builder().pk(distributionData.getProductKey()).entranceType(UTjumType).build().sendUT();
                                PluginUnitUtils.OpenPluginUnit(mActivityWeakReference.get(), PATH_PROVISION, REQUEST_DISTRIBUTION, provisionObject(distributionData.getProductKey(),netWork,SSID,Pwd));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles a tap on a discovered device; null is ignored. Net types 0 and 6 behave as in
     * onDeviceDataItemClick, 5 and 7 hand the item to the presenter for binding, 4 and 8 fetch the
     * Zigbee list with jump type "1" and no network data, and others look the product up by key
     * and device name. This method shows no loading indicator itself, and presenterWeakReference
     * is dereferenced directly, so it must be non-null on the 5 or 7 path.
     */
    public static void onDeviceFindItemClick(final WeakReference<DeviceBaseView> mAlBaseViewWeakReference, final WeakReference<DeviceFindAdapter> mAdapterWeakReference, final WeakReference<Activity> mActivityWeakReference, final DeviceFindPresenterImpl presenterWeakReference, final DeviceFindData deviceFindData) {
        if (null == deviceFindData) {
            return;
        }

        final int netType = deviceFindData.getNetType();
        ALog.d(TAG, "-->+onDeviceFindItemClick--->netType:[" + netType + "]-->" + DeviceData.getNetTypeString(netType));
        ALog.d(TAG, "-->+onDeviceFindItemClick--->data:" + GsonUtils.toJson(deviceFindData));

        if (netType == 0) {
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().showToast(R.string.component_not_support_type);
            }
        } else if (netType == 6) {
            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                Router.getInstance().toUrlForResult(mActivityWeakReference.get(), PATH_SCAN, REQUEST_CODE);
            }
        } else if (netType == 5 || netType == 7) {
            // For type 5 the presenter's scan is also stopped, and only when the activity is still
            // available; type 7 only registers the bind.
            presenterWeakReference.setOnDeviceBind(deviceFindData);
            if (deviceFindData.getNetType() == 5) {
                if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                    presenterWeakReference.onStopBtDeviceScan(mActivityWeakReference.get());
                }
            }
        } else if (netType == 4 || netType == 8) {
            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                // Jump type "1", network flag false and empty SSID and password reach page/zigbee
                // through zigBeeObject's DeviceFindData branch.
                getZigbeeList(mAlBaseViewWeakReference, mActivityWeakReference, deviceFindData, "1", false, "", "");
            }

        } else {
            DeviceFindBusiness.onScanProductInfo(deviceFindData.getProductKey(), deviceFindData.getDeviceName(),
                    new ScanQRCodeCallBack() {
                        @Override
                        public void onScanQRCodeFilterFail(final String code) {
                            // Redraws the whole list, then shows the message, or the fallback
                            // string when it is empty.
                            if (null != mAdapterWeakReference && null != mAdapterWeakReference.get()) {
                                mAdapterWeakReference.get().notifyDataSetChanged();
                            }
                            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                                mAlBaseViewWeakReference.get().showToast(TextUtils.isEmpty(code) ? AApplication.getInstance().getResources().getString(R.string.deviceadd_qrcode_fail_identify) : code);
                            }
                        }

                        @Override
                        public void onScanQRCodeFilterSuccess(DistributionData distributionData) {
                            // Copies the discovered device's identity onto the lookup result
                            // before it is passed to addProductInfo, so the stored object carries
                            // this device's id, token, name and other fields, not just product
                            // data.
                            distributionData.id = deviceFindData.getId();
                            distributionData.iotId = deviceFindData.getIotId();
                            distributionData.addDeviceFrom = deviceFindData.addDeviceFrom;
                            distributionData.type = deviceFindData.getType();
                            distributionData.token = deviceFindData.getToken();
                            distributionData.deviceName = deviceFindData.getDeviceName();
                            distributionData.productName = deviceFindData.getProductName();
                            distributionData.productId = deviceFindData.getProductId();

                            ProductInfoModel.getInstance().addProductInfo(distributionData.getProductKey(), distributionData);

                            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                                // Jump type is fixed to "1"; the single-argument provisionObject
                                // sets the network flag false and leaves SSID and password out.
                                new ProportionLinkUserTrack.Builder().pk(deviceFindData.getProductKey()).entranceType("1").build().sendUT();
                                PluginUnitUtils.OpenPluginUnit(mActivityWeakReference.get(), PATH_PROVISION, REQUEST_DISTRIBUTION, provisionObject(distributionData.getProductKey()));
                            }
                        }
                    });
        }
    }

    /**
     * Handles a product resolved from a scan, comparing its net type string ignoring case, so
     * "net_wifi" matches NET_WIFI. Null data hides the loading indicator and returns. BT and
     * ETHERNET open device search, ZIGBEE and OTHER fetch the Zigbee list with jump type "0", WIFI
     * and CELLULAR open provisioning, and anything else hides loading and shows the unsupported
     * toast.
     */
    public static void onDeviceFindScanItemClick(final WeakReference<DeviceBaseView> mAlBaseViewWeakReference, final WeakReference<Activity> mActivityWeakReference,
                                                 final DistributionData distributionData, boolean netWork,
                                                 String SSID, String Pwd) {
        if (null == distributionData) {
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().hideLoading();
            }
            return;
        }

        // Cached up front, before any branch or navigation.
        ProductInfoModel.getInstance().addProductInfo(distributionData.getProductKey(), distributionData);

        String netType = distributionData.getNetType();
        ALog.d(TAG, "-->+onDeviceFindScanItemClick--->netType: " + netType);
        ALog.d(TAG, "-->+onDeviceFindScanItemClick--->data:" + GsonUtils.toJson(distributionData));

        if (netType.equalsIgnoreCase("NET_BT") ||
                netType.equalsIgnoreCase("NET_ETHERNET")) {
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().hideLoading();
            }
            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                // routeDeviceSearchObject converts the string net type to its int form via
                // DeviceData.getNetTypeInt.
                Router.getInstance().toUrl(mActivityWeakReference.get(), "page/deviceSearch", routeDeviceSearchObject(distributionData));
            }
        } else if (netType.equalsIgnoreCase("NET_ZIGBEE") ||
                netType.equalsIgnoreCase("NET_OTHER")) {
            // Loading is not hidden here; getZigbeeList, and on its single-entry path onItemClick,
            // hide it later.
            getZigbeeList(mAlBaseViewWeakReference, mActivityWeakReference, distributionData, "0", netWork, SSID, Pwd);
        } else if (netType.equalsIgnoreCase("NET_WIFI") ||
                netType.equalsIgnoreCase("NET_CELLULAR")) {

            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().hideLoading();
            }

            if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                // Jump type "0" marks this scan path in the tracking event.
                new ProportionLinkUserTrack.Builder().pk(distributionData.getProductKey()).entranceType("0").build().sendUT();
                PluginUnitUtils.OpenPluginUnit(mActivityWeakReference.get(), PATH_PROVISION, REQUEST_DISTRIBUTION
                        , provisionObject(distributionData.getProductKey(),netWork,SSID,Pwd));
            }
        } else {
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().hideLoading();
                mAlBaseViewWeakReference.get().showToast(R.string.component_not_support_type);
            }
        }
    }

    /**
     * Looks up the product for one Zigbee device and opens provisioning for it. showLoading is
     * false when called from getZigbeeList, whose indicator is still up; both callbacks hide it on
     * the UI thread. On success the result gets net type NET_ZIGBEE, the given size and iotId,
     * then is cached and handed to provisioning with the network flag, SSID and password.
     */
    public static void onItemClick(final WeakReference<DeviceBaseView> mAlBaseViewWeakReference, final WeakReference<Activity> mActivityWeakReference,
                                    boolean showLoading, int size, final String productKey, final String deviceName, final String iotId
                                    , final String UTjumType, final boolean netWork, final String SSID, final String Pwd
                                    ) {

        if (showLoading) {
            if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                mAlBaseViewWeakReference.get().showLoading();
            }
        }
        DeviceFindBusiness.onScanProductInfo(productKey, deviceName, new ScanQRCodeCallBack() {
            @Override
            public void onScanQRCodeFilterFail(final String code) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                            mAlBaseViewWeakReference.get().hideLoading();
                            mAlBaseViewWeakReference.get().showToast(TextUtils.isEmpty(code) ? AApplication.getInstance().getResources().getString(R.string.deviceadd_qrcode_fail_identify) : code);
                        }
                    }
                });
            }

            @Override
            public void onScanQRCodeFilterSuccess(final DistributionData distributionData) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mAlBaseViewWeakReference && null != mAlBaseViewWeakReference.get()) {
                            mAlBaseViewWeakReference.get().hideLoading();
                        }

                        // Overwrites whatever net type the lookup returned, so the cached entry
                        // reads NET_ZIGBEE; from getZigbeeList, size is 1.
                        distributionData.setNetType("NET_ZIGBEE");
                        distributionData.zigbeeGetWaySize = size;
                        distributionData.iotId = iotId;
                        ProductInfoModel.getInstance().addProductInfo(distributionData.getProductKey(), distributionData);
                        if (null != mActivityWeakReference && null != mActivityWeakReference.get()) {
                            new ProportionLinkUserTrack.Builder().pk(distributionData.getProductKey()).entranceType(UTjumType).build().sendUT();
                            PluginUnitUtils.OpenPluginUnit(mActivityWeakReference.get(), PATH_PROVISION, REQUEST_DISTRIBUTION, provisionObject(distributionData.getProductKey(), netWork, SSID, Pwd));
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens provisioning by category key and default category key instead of product key; activity
     * is used without a null check, so the caller must pass a live one.
     */
    public static void onOverseasDistributionGuideClick(Activity activity, String pn, String defPn) {
        PluginUnitUtils.OpenPluginUnit(activity, PATH_PROVISION, REQUEST_DISTRIBUTION, provisionObjectWithCategoryKey(pn, defPn));
    }

    //进入到配网界面
    public static Bundle provisionObject(String pk, boolean netWork, String ssid, String password) {
        ALog.d(TAG, "pk net work");
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_LOAD, true);
        bundle.putString(KEY_PRODUCT_KEY, pk);
        bundle.putBoolean(NET_WORK_KEY, netWork);
        // Example: provisionObject("a", false, "s", "p") gives hasLoad true, productKey "a" and
        // NET_WORK_KEY false with no SSID or password keys; passing true adds both strings.
        if (netWork) {
            bundle.putString(NET_WORK_SSID_KEY, ssid);
            bundle.putString(NET_WORK_PASSWORD_KEY, password);
        }
        return bundle;
    }

    /**
     * Provisioning bundle without network data: flag false, SSID and password left out.
     */
    public static Bundle provisionObject(String pk) {
        return provisionObject(pk, false, null, null);
    }

    /**
     * Provisioning bundle keyed by category instead of product, with no network keys.
     */
    public static Bundle provisionObjectWithCategoryKey(String pn, String defPn) {
        ALog.d(TAG, "ck net work");
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_LOAD, true);
        bundle.putString(KEY_CATEGORY_KEY, pn);
        bundle.putString(KEY_DEF_CATEGORY_KEY, defPn);
        return bundle;
    }

    //进入到扫描绑定界面
    public static Bundle routeDeviceSearchObject(Object obj) {
        // An obj of any other type, or null, yields an empty bundle.
        Bundle bundle = new Bundle();
        if (obj instanceof DistributionData) {
            DistributionData distributionData = (DistributionData) obj;
            bundle.putString(KEY_PRODUCT_KEY, distributionData.getProductKey());
            // Stored as an int converted from the string form, matching the DeviceData branch,
            // which stores its int directly.
            bundle.putInt(KEY_NET_TYPE, DeviceData.getNetTypeInt(distributionData.netType));
        } else if (obj instanceof DeviceData) {
            DeviceData deviceData = (DeviceData) obj;
            bundle.putString(KEY_PRODUCT_KEY, deviceData.productKey);
            bundle.putInt(KEY_NET_TYPE, deviceData.netType);
        }
        return bundle;
    }

    /**
     * Builds the page/zigbee extras from the originating item; the three branches differ only in
     * where product key and device name come from, and DistributionData supplies no device name.
     * Net type is always the String "NET_ZIGBEE", SSID and password are written even when netWork
     * is false, and an unmatched obj gives an empty bundle.
     */
    public static Bundle zigBeeObject(Object obj, List<ZigbeeData> list, String UTJumpType, int total, boolean netWork, String SSID, String Pwd) {
        Bundle bundle = new Bundle();
        if (obj instanceof DeviceFindData) {
            DeviceFindData data = (DeviceFindData) obj;
            bundle.putString(KEY_PRODUCT_KEY, data.getProductKey());
            bundle.putString(KEY_DEVICE_NAME, data.getDeviceName());
            bundle.putString(KEY_NET_TYPE, "NET_ZIGBEE");
            bundle.putString(KEY_UT_JUMP_TYPE, UTJumpType);
            bundle.putInt(KEY_ZIB_LIST_TOTAL, total);
            bundle.putBoolean(NET_WORK_KEY, netWork);
            bundle.putString(NET_WORK_SSID_KEY, SSID);
            bundle.putString(NET_WORK_PASSWORD_KEY, Pwd);
            // The cast needs the list's runtime class to be Serializable, otherwise it throws
            // ClassCastException.
            bundle.putSerializable(KEY_ZIGBEE_DATA, (Serializable) list);
        } else if (obj instanceof DeviceData) {
            DeviceData data = (DeviceData) obj;
            bundle.putString(KEY_PRODUCT_KEY, data.productKey);
            bundle.putString(KEY_DEVICE_NAME, data.name);
            bundle.putString(KEY_NET_TYPE, "NET_ZIGBEE");
            bundle.putString(KEY_UT_JUMP_TYPE, UTJumpType);
            bundle.putInt(KEY_ZIB_LIST_TOTAL, total);
            bundle.putBoolean(NET_WORK_KEY, netWork);
            bundle.putString(NET_WORK_SSID_KEY, SSID);
            bundle.putString(NET_WORK_PASSWORD_KEY, Pwd);
            bundle.putSerializable(KEY_ZIGBEE_DATA, (Serializable) list);
        } else if (obj instanceof DistributionData) {
            DistributionData data = (DistributionData) obj;
            bundle.putString(KEY_PRODUCT_KEY, data.getProductKey());
            bundle.putString(KEY_NET_TYPE, "NET_ZIGBEE");
            bundle.putString(KEY_UT_JUMP_TYPE, UTJumpType);
            bundle.putInt(KEY_ZIB_LIST_TOTAL, total);
            bundle.putBoolean(NET_WORK_KEY, netWork);
            bundle.putString(NET_WORK_SSID_KEY, SSID);
            bundle.putString(NET_WORK_PASSWORD_KEY, Pwd);
            bundle.putSerializable(KEY_ZIGBEE_DATA, (Serializable) list);
        }

        return bundle;
    }
}
