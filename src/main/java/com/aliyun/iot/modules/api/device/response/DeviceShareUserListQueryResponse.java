package com.aliyun.iot.modules.api.device.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page of the accounts a device is shared with; its fields come with the share pages.
 */
public class DeviceShareUserListQueryResponse extends NewDataReponse {
}
