/*
 * Plain event holder carrying one device's iotID.
 */
package com.aliyun.iot.event;

/**
 * 将设备添加到APP，通知可以刷新设备列表
 */
public class RefreshMyDeviceEvent {
    public String iotID;
}
