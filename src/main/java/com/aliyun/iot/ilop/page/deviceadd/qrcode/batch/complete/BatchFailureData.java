/*
 * Plain mutable row model with a getter and setter per field. What each field means depends on
 * type, so a reader must check type before using the others.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.complete;

/**
 * A row of the batch failure list: type 1 is the header (dviceName holds the failure text, mac "success/total"),
 * any other type a device that could not be added.
 */
public class BatchFailureData {
    /**
     * Every value other than 1 means a device row, so there is no separate constant for devices.
     */
    private int type;
    private String dviceName;
    /**
     * For the header row this holds a progress string such as 3/5, meaning three of five devices
     * succeeded, not a MAC address.
     */
    private String mac;
    private String errorCode;
    private String errorMessage;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDviceName() {
        return dviceName;
    }

    public void setDviceName(String dviceName) {
        this.dviceName = dviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
