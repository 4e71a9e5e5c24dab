/*
 * Receives Wi-Fi broadcasts and logs changes in signal strength, connection state and radio state.
 * Whenever the network reaches the connected state, it passes the current SSID to an optional
 * listener. Which of the three actions arrive depends on the filter the receiver is registered
 * with.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.aliyun.iot.aep.sdk.log.ALog;

public class WifiReceiver extends BroadcastReceiver {
    public OnWiFIConnectedListener onWiFIConnectedListener;
    public static final String TAG = "wifiReceiver";

    public WifiReceiver(OnWiFIConnectedListener onWiFIConnectedListener){
        this.onWiFIConnectedListener = onWiFIConnectedListener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        /*  信号强度变化    */
        if(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)){
            ALog.i(TAG,"wifi Intensity change");
        }
        /*  wifi连接上与否的变化    */
        if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Intermediate states such as connecting are ignored.
            if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                ALog.i(TAG,"wifi disconnected");
            } else if(info.getState().equals(NetworkInfo.State.CONNECTED)){
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                //获取当前wifi名称
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ALog.i(TAG,"connected " + wifiInfo.getSSID());
                // getSSID may return the name in double quotes, and every quote is stripped, so
                // "MyNet" with its quotes is passed on as MyNet.
                if(onWiFIConnectedListener != null) onWiFIConnectedListener.connectedWIFI(wifiInfo.getSSID().replaceAll("\"",""));
            }
        }
        /*  wifi打开与否的变化  */
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to disabled and so is logged as close wifi; the enabling
            // and disabling states are not logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLED);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                ALog.i(TAG, "close wifi");
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                ALog.i(TAG, "start wifi");
            }
        }
    }

    public interface OnWiFIConnectedListener{
        public void connectedWIFI(String ssid);
    }
}
