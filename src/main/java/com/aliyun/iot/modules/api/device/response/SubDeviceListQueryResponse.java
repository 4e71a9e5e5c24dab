package com.aliyun.iot.modules.api.device.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page (or all pages) of a gateway's sub-devices; its fields come with the device pages.
 */
public class SubDeviceListQueryResponse extends NewDataReponse {
}
