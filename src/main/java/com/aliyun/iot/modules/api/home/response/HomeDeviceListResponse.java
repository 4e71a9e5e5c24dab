package com.aliyun.iot.modules.api.home.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page of a home's elements (devices); its fields come with the device pages. It travels
 * through DataManager, so it is a cacheable NewDataReponse.
 */
public class HomeDeviceListResponse extends NewDataReponse {
}
