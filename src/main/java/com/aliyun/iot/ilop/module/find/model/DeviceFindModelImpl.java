/*
 * Keeps at most one DeviceFindBusiness scan alive. onStartScan stops any earlier scan, starts a
 * new one and forwards its found lists and its timeout to the given callback. onStopScan stops the
 * scan and drops it, so a repeated stop does nothing. onStopBtScan stops only the Bluetooth part
 * and keeps the scan object. Product lookup and binding hold no state here: each call creates or
 * uses its own business object.
 */
package com.aliyun.iot.ilop.module.find.model;

import android.content.Context;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.DeviceFindBusiness;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.module.find.data.DeviceFindCallBack;
import com.aliyun.iot.ilop.module.find.data.OnBindListener;

import java.util.List;

/**
 * Model of the product search page: scans nearby devices through DeviceFindBusiness (BLE included), looks up a
 * scanned product and binds a found device through BindDeviceBusines.
 */
public class DeviceFindModelImpl {
    public static final String TAG = "provision-DeviceFindModelImpl";

    /**
     * Non-null only between onStartScan and onStopScan.
     */
    private DeviceFindBusiness findBusiness;

    public void filterScanProduct(String productKey, String deviceName, ScanQRCodeCallBack callBack) {
        DeviceFindBusiness.onScanProductInfo(productKey, deviceName, callBack);
    }

    public void onStartScan(Context context, final DeviceFindCallBack callBack) {
        // Stopping first keeps a second start from leaving the earlier scan running with its
        // callback still reporting.
        onStopScan(context);
        findBusiness = new DeviceFindBusiness(true);
        findBusiness.setScanCallBack(new ScanCallBack() {
            @Override
            public void onScanFilterSuccess(List<DeviceFindData> list) {
                callBack.onSuccess(list);
            }

            @Override
            public void onDeviceTimeOut() {
                callBack.onFail();
            }
        });
        findBusiness.startDeviceScanTimer(context);
    }

    /**
     * Keeps findBusiness, so onStopScan is still needed to end the whole scan.
     */
    public void onStopBtScan(Context context) {
        if (findBusiness != null) {
            findBusiness.stopBtScan(context);
        }
    }

    public void onStopScan(Context context) {
        if (findBusiness != null) {
            findBusiness.stopScan(context);
            findBusiness = null;
        }
    }

    /**
     * Binds the found device: by its token when it has one, else as its net type binds (BLE devices log in by
     * MAC first). onFailed gets (failed step, message).
     */
    public void onDistributionOrBind(final DeviceFindData data, final OnBindListener listener) {
        // The net type's name, such as "NET_BT", picks the bind path below.
        String netType = DeviceData.getNetTypeString(data.getNetType());
        ALog.d(TAG, "onDistributionOrBind " + data.getProductKey() + " " + netType);
        BindDeviceCallBack callBack = new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                listener.onSuccess(bindResult.getIotId(), bindResult.getPk(), bindResult.getDn(), bindResult.getPageRouterUrl());
            }

            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                // A null error code still reports a failure, with an empty message; the step is
                // always "FlagBindBussinessFail".
                listener.onFailed("FlagBindBussinessFail", bindErrorCode == null ? "" : bindErrorCode.getMessage());
            }
        };
        // Each bind uses a new BindDeviceBusines, and nothing here times it out or cancels it,
        // unlike DeviceBindBusiness.
        if ("NET_BT".equals(netType)) {
            new BindDeviceBusines().bindBleDevice(data.getProductKey(), data.getMac(), callBack);
        } else {
            new BindDeviceBusines().bindDevice(data.getProductKey(), data.getDeviceName(), netType, data.getToken(), callBack);
        }
    }
}
