/*
 * A bare event whose one public string field is compared by receivers to choose their action.
 */
package com.aliyun.iot.ilop.page.device.home.device;

/**
 * Sticky bus event asking the all-devices tab to reload its list (type "updataAllTabDevice").
 */
public class UpDataDeviceListMessage {
    public String type;

}
