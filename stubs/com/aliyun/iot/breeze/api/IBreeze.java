// Stand-in for the BLE (Breeze) SDK's handle: takes its settings; LeScanCallBack hears the devices a scan sees.
package com.aliyun.iot.breeze.api;

import com.aliyun.iot.breeze.BreezeDeviceDescriptor;

public interface IBreeze {
    void configure(Config config);

    interface LeScanCallBack {
        void onLeScan(BreezeDeviceDescriptor device, int rssi, byte[] scanRecord);
    }
}
