package com.aliyun.iot.modules.api.controlgroup.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page of the products whose devices can form a control group; its fields come with the
 * control group pages.
 */
public class ControlGroupPKListQueryResponse extends NewDataReponse {
}
