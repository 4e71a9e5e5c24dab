/*
 * Switches the Bluetooth adapter on through the platform BluetoothAdapter API.
 */
package com.aliyun.iot.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth switch helper for BLE (Breeze) devices.
 */
public class BreezeUtil {
    /**
     * Turns Bluetooth on when it is off. True when it is on or turning on; false without an
     * adapter or when the system refuses.
     */
    public static boolean enable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter.isEnabled()) {
            return true;
        }
        try {
            // enable() only starts switching on and returns at once, so true means the request was
            // accepted, not that Bluetooth is already on.
            return adapter.enable();
        } catch (SecurityException e) {
            // A SecurityException comes when the app lacks the Bluetooth permission the call
            // needs.
            return false;
        }
    }
}
