package com.aliyun.iot.modules.api.device.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page of the devices bound to the account; its fields come with the device pages.
 */
public class UserDeviceQueryResponse extends NewDataReponse {
}
