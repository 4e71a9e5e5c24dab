package com.aliyun.iot.modules.api.device.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page of the devices other accounts share with this one; its fields come with the share pages.
 */
public class ShareDeviceQueryResponse extends NewDataReponse {
}
