// Stand-in for the provisioning SDK's BLE scan helper: while Bluetooth is on, a scan reports each BLE virtual device of
// devices.Nearby (placed before or during the scan) to the callback on the main looper, until stopped.
package com.aliyun.alink.business.devicecenter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreeze;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.Nearby;

public class BreezeHelper {
    private static final BreezeHelper INSTANCE = new BreezeHelper();
    private final List<IBreeze.LeScanCallBack> scans = new CopyOnWriteArrayList<>();
    private final Nearby.Watcher watcher = new Nearby.Watcher() {
        @Override
        public void onPlaced(Nearby.Device device) {
            report(device);
        }
    };

    public static BreezeHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /** False when Bluetooth is off (the scan can't start). */
    public boolean startScan(final IBreeze.LeScanCallBack callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        scans.add(callback);
        Nearby.watch(watcher);
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                for (Nearby.Device device : Nearby.all()) {
                    report(device);
                }
            }
        }, 0);
        return true;
    }

    public void stopScan(IBreeze.LeScanCallBack callback) {
        scans.remove(callback);
        if (scans.isEmpty()) {
            Nearby.unwatch(watcher);
        }
    }

    private void report(Nearby.Device device) {
        if (device.isBle()) {
            for (IBreeze.LeScanCallBack callback : scans) {
                // The signal strength is always -60 and the scan record always empty in this stub,
                // whereas a real BLE scan reports the measured RSSI and the bytes the device
                // advertised.
                callback.onLeScan(new BreezeDeviceDescriptor(device.mac, device.productKey), -60, new byte[0]);
            }
        }
    }

    public static void resetForTests() {
        INSTANCE.scans.clear();
        Nearby.unwatch(INSTANCE.watcher);
    }
}
