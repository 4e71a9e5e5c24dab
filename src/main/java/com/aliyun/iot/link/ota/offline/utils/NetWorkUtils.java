/*
 * Wraps WifiManager calls for the offline update: the phone's address and SSID, and moving between
 * saved networks. Call registerWIFIReceiver before joining the device's network and keep the SSID
 * it returns. Afterwards, call unRegisterWIFIReceiver with that SSID to stop listening and rejoin
 * the network. Receiver calls always go through the application context, so registration and
 * removal meet the same context.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.aliyun.iot.aep.sdk.log.ALog;

import java.util.List;
import java.util.Locale;

/**
 * The phone's Wi-Fi for the offline update: its address, the network it is on, moving to another saved network,
 * and the receiver that hears of the changes.
 */
public class NetWorkUtils {
    public static final String TAG = "NetWorkUtils";

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone's IPv4 address on the Wi-Fi, "0.0.0.0" while it has none. */
    public static String getLocalIpAddress(Context context) {
        int ip = wifi(context).getConnectionInfo().getIpAddress();
        // The int holds the first octet in its lowest byte, so each 8-bit shift reads the next
        // one: 0x0101A8C0 gives 192.168.1.1. Locale.ROOT keeps ASCII digits in every locale.
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /** The SSID the phone is on (no quotes), or null. */
    public static String currentSsid(Context context) {
        WifiInfo info = wifi(context).getConnectionInfo();
        // Quotes are stripped so the result compares with plain names.
        return null == info || null == info.getSSID() ? null : info.getSSID().replaceAll("\"", "");
    }

    /**
     * Listens for Wi-Fi changes with the receiver and gives the SSID the phone is on now (to go back to after the
     * update), or null when it is already on the device's network.
     */
    public static String registerWIFIReceiver(Context context, String deviceSsid, WifiReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.getApplicationContext().registerReceiver(receiver, filter);
        String ssid = currentSsid(context);
        // On home Wi-Fi, the home SSID comes back. When the phone is already on deviceSsid, null
        // comes back, so nothing is restored later.
        return null != ssid && ssid.equals(deviceSsid) ? null : ssid;
    }

    /** Moves the phone to a saved network of this SSID, if it is not on it already. */
    @SuppressWarnings("deprecation")
    public static void switchWifi(Context context, String ssid) {
        // Returns early for null, which is what registerWIFIReceiver gives when nothing needs
        // restoring, and when the phone is already on that SSID.
        if (null == ssid || ssid.equals(currentSsid(context))) {
            return;
        }
        WifiManager manager = wifi(context);
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        if (null == networks) {
            return;
        }
        for (WifiConfiguration network : networks) {
            // Saved SSIDs may be quoted, so quotes are stripped before comparing. Only the first
            // match is used.
            if (null != network.SSID && network.SSID.replaceAll("\"", "").equals(ssid)) {
                ALog.d(TAG, "switch to " + ssid);
                manager.enableNetwork(network.networkId, true);
                manager.reconnect();
                return;
            }
        }
    }

    /** Stops listening and goes back to the network of this SSID (if any). */
    public static void unRegisterWIFIReceiver(Context context, WifiReceiver receiver, String ssid) {
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            ALog.d(TAG, "receiver was not registered");
        }
        switchWifi(context, ssid);
    }
}
