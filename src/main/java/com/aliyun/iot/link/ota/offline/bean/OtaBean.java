/*
 * Holds the inputs for an offline firmware upgrade of one device: identity (product key, device
 * name, SSID), firmware details (version, size, md5) and signature fields, plus an Android Context
 * and a listener from OtaOffLineUpgradeHelper. It does no work of its own; every field is public
 * and also exposed through a getter and setter pair.
 */
package com.aliyun.iot.link.ota.offline.bean;

import android.content.Context;

import com.aliyun.iot.link.ota.offline.sdk.OtaOffLineUpgradeHelper;

public class OtaBean {

    public String sign;
    public String digestSign;
    public String signMethod;
    public String deviceName;
    public String productKey;
    public String deviceSSID;
    /**
     * Size is kept as text, so any arithmetic on it needs parsing by the reader.
     */
    public String size;
    public String md5;
    public String version;

    /**
     * Storing a Context here ties its lifetime to this object for as long as the bean is
     * referenced.
     */
    public Context context;
    /**
     * Listener type is defined in OtaOffLineUpgradeHelper; this bean only carries it, and it may
     * be null if never set.
     */
    public OtaOffLineUpgradeHelper.IOtaStartUpdateListener iOtaStartUpdateListener;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getDigestSign() {
        return digestSign;
    }

    public void setDigestSign(String digestSign) {
        this.digestSign = digestSign;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public OtaOffLineUpgradeHelper.IOtaStartUpdateListener getiOtaStartUpdateListener() {
        return iOtaStartUpdateListener;
    }

    public void setiOtaStartUpdateListener(OtaOffLineUpgradeHelper.IOtaStartUpdateListener iOtaStartUpdateListener) {
        this.iOtaStartUpdateListener = iOtaStartUpdateListener;
    }
}
