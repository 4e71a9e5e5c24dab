/*
 * Reads the name of the connected Wi-Fi network and stores, retrieves and clears a password per
 * network. Passwords are encrypted with the Security Guard dynamic data component and kept in
 * AConfigure's SP config keyed by SSID. savePwd, getPwd and clearPwd must therefore get the same
 * SSID string. Failures fall back to an empty string, both when storing and when reading.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;

public class PWDHelper {

    public static final String TAG = "PWDHelper";

    public static String getSSID(Context context) {

        if (context == null) {
            ALog.d(TAG, "context is null");
            return "";
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return "";
        }

        String ss1id = connectionInfo.getSSID();
        // The platform reports a UTF-8 SSID wrapped in double quotes, so a quoted "home" comes
        // back as home. A value that is not quoted, or is only the two quotes, gives the empty
        // string.
        if (ss1id.length() > 2 && ss1id.charAt(0) == '"' && ss1id.charAt(ss1id.length() - 1) == '"') {
            return ss1id.substring(1, ss1id.length() - 1);
        }
        return "";
    }

    public static void savePwd(Context context, String password, String ssid) {
        try {
            String enpassword = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicEncryptDDp(password);
            ALog.d(TAG, "save pawd ssid:" + ssid + " spwd->" + enpassword);
            AConfigure.getInstance().updateSpConfig(ssid, enpassword);
        } catch (SecException e) {
            e.printStackTrace();
            // On encryption failure the entry is overwritten with empty, so no earlier encrypted
            // value stays under this SSID.
            AConfigure.getInstance().updateSpConfig(ssid, "");
        }
    }

    public static String getPwd(Context context, String ssid) {
        try {

            String spwd = AConfigure.getInstance().getSpConfig(ssid);

            ALog.d(TAG, "key  ssid->" + ssid);

            ALog.d(TAG, "spwd->" + spwd);

            // An empty stored value, whether it was never saved or was cleared, returns early
            // without calling decrypt.
            if (TextUtils.isEmpty(spwd)) {
                return "";
            }

            String password = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicDecryptDDp(spwd);

            if (TextUtils.isEmpty(password)) {
                ALog.d(TAG, "returen password->null");
            } else {
                ALog.d(TAG, "returen password size->" + password.length());
            }
            return password;
        } catch (SecException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Clearing writes an empty value instead of removing the key; getPwd treats that the same as a
     * missing entry.
     */
    public static void clearPwd(Context context, String ssid) {
        try {
            ALog.d(TAG, "clearPwd ssid:" + ssid);
            AConfigure.getInstance().updateSpConfig(ssid, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
