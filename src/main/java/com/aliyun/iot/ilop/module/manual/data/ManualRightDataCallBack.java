/*
 * Answer of a child-category request: the categories, or an error text.
 */
package com.aliyun.iot.ilop.module.manual.data;

import java.util.List;

public interface ManualRightDataCallBack {
    void onRightSuccess(List<ManualRightData> manualRightDataList);

    void onRightFailed(String error);
}
