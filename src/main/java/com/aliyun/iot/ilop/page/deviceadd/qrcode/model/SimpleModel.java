/*
 * Holds the state of one device-provisioning session in a shared instance that is created lazily.
 * The state covers the device identity strings, an ordered list of provisioning methods to try
 * (awssOrderList) with a cursor (awssOrderListIndex), and the full list of method descriptions
 * (awssInfoList). Presenters read and write the public fields directly. The constructor calls
 * reset, so a new instance starts from the same defaults that reset restores. getCurrentAwssInfo
 * resolves the cursor's entry against awssInfoList by strategy name, and falls back to the entry
 * named by defaultStrategy.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.model;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.data.find.AwssInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleModel {
    public static final String TAG = "provision-SimpleModel";

    /**
     * Discovery type of the device; TYPE_NONE (-1) after reset, and btConfig compares it with the
     * BLE enrollee discovery type.
     */
    public int type;

    public String netType;
    public String productKey;
    public String deviceName;
    public String token;
    public String iotId;
    public String addDeviceFrom;
    public String id;
    public String catetoryKey;
    public String defCatetoryKey;
    public String name;
    public String productId;
    public String defaultStrategy;

    public List<AwssInfo> awssOrderList;
    public List<AwssInfo> awssInfoList;

    public int awssOrderListIndex;
    public int zigbeeGetWaySize;
    public boolean fetchingAwssInfoList;

    public BindResult bindResult;

    public boolean isCombleBindSuccess;

    public static SimpleModel sInstance;
    public static final int TYPE_NONE = -1;

    /**
     * Creates the instance on the first call; later calls return the same object until sInstance
     * is reassigned.
     */
    public static SimpleModel getInstance() {
        if (sInstance == null) {
            sInstance = new SimpleModel();
        }
        return sInstance;
    }

    public SimpleModel() {
        reset();
    }

    public void reset() {
        // Both lists are replaced with new empty lists, and the strings become empty rather than
        // null, so TextUtils.isEmpty and equals checks treat them as unset.
        awssOrderList = new ArrayList<AwssInfo>();
        awssInfoList = new ArrayList<AwssInfo>();
        awssOrderListIndex = 0;

        netType = "";
        token = "";
        iotId = "";
        productId = "";
        id = "";
        addDeviceFrom = "";
        productKey = "";
        deviceName = "";
        type = TYPE_NONE;
        fetchingAwssInfoList = false;
        zigbeeGetWaySize = 0;
        catetoryKey = "";
        defaultStrategy = "";
        defCatetoryKey = "";
        bindResult = null;
        isCombleBindSuccess = false;
    }

    /**
     * Returns the order-list entry at the cursor, or null when the order list is empty.
     */
    public AwssInfo getCurrentAwss() {
        if (awssOrderList == null || awssOrderList.size() == 0) {
            return null;
        }

        return awssOrderList.get(awssOrderListIndex);
    }

    /**
     * @return current awss with priority
     */
    public AwssInfo getCurrentAwssInfo() {
        if (awssInfoList == null || awssInfoList.size() == 0
                || awssOrderList == null || awssOrderList.size() == 0) {
            ALog.d(TAG, awssInfoList == null || awssInfoList.size() == 0 ? "awssInfoList=null && awssInfoList.size=0" : "awssOrderList=null && awssOrderList.size=0");
            return null;
        }

        // When defaultStrategy is set, some awssInfoList entry must match it, ignoring case;
        // otherwise the method returns null even if the current strategy would match.
        AwssInfo defaultConfigAwss = null;
        AwssInfo currentAwssInfo = null;

        if (!TextUtils.isEmpty(defaultStrategy)) {
            for (AwssInfo information : awssInfoList) {
                if (defaultStrategy.equalsIgnoreCase(information.strategy)) {
                    defaultConfigAwss = information;
                    break;
                }
            }

            if (defaultConfigAwss == null) {
                ALog.d(TAG,"awssInfoList 中没有默认配网信息，所有配网都不会进行");
                return null;
            }
        }

        // The current strategy comes from the order list and is looked up in awssInfoList,
        // ignoring case; for example "ble config" matches an entry whose strategy is "BLE CONFIG".
        String currentAwssStrategy = awssOrderList.get(awssOrderListIndex).strategy;
        if (!TextUtils.isEmpty(currentAwssStrategy)) {
            for (AwssInfo information : awssInfoList) {
                if (currentAwssStrategy.equalsIgnoreCase(information.strategy)) {
                    currentAwssInfo = information;
                    break;
                }
            }
        }

        // With no match, or an empty current strategy, the default entry is used; it is null when
        // defaultStrategy is empty.
        if (currentAwssInfo == null) {
            ALog.w(TAG,"no match awss,use default awss:" + defaultConfigAwss);
            currentAwssInfo = defaultConfigAwss;
        }

        return currentAwssInfo;
    }

    public boolean hasMoreAwss2Try() {
        // True when an entry exists after the cursor: with size 3, index 1 gives 3 > 2, true;
        // index 2 gives 3 > 3, false.
        return (awssOrderList.size() > awssOrderListIndex + 1);
    }

    public boolean btConfig() {
        AwssInfo awssInfo = getCurrentAwss();
        // Bluetooth configuration is chosen either by the discovery type or by the current order
        // entry's strategy being "ble config".
        return DiscoveryType.BLE_ENROLLEE_DEVICE.getType() == type
                || (awssInfo != null && "ble config".equalsIgnoreCase(awssInfo.strategy));
    }
}
