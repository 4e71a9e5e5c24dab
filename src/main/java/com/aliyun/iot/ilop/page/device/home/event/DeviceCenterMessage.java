/*
 * Carries one home-page update notice: an int type chosen from the TYPE_ constants below and,
 * where it applies, the DeviceData it concerns. The sender sets both public fields directly.
 */
package com.aliyun.iot.ilop.page.device.home.event;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.io.Serializable;

/**
 * desc   : 首页更新数据通知对象
 */

public class DeviceCenterMessage implements Serializable {
    public static final int TYPE_STATUS_CHENGE = 1; //设备状态变化
    public static final int TYPE_PROPERTY_CHENGE = 2;//设备属性变化
    public static final int TYPE_ALL_DATA_CHENGE = 3;//数据变化
    public static final int TYPE_REMOVE_DEVICE = 4;//移除设备
    public static final int TYPE_LOCAL_STATUS_CHENGE = 5;//局域网设备在线状态变化
    public static final int TYPE_ISBLESCAN_CHENGE = 6;//显示蓝牙设备可以入网
    public static final int TYPE_COMBLE_TYPE_CHENGE = 7;//设备绑定类型变化


    public int type;
    public DeviceData deviceData;

}
