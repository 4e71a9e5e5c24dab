package com.aliyun.iot.modules.api.controlgroup.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page of a home's control groups; its fields come with the control group pages.
 */
public class HomeControlGroupQueryResponse extends NewDataReponse {
}
