/*
 * Answer of the root-category request: the categories, or an error text.
 */
package com.aliyun.iot.ilop.module.manual.data;

import java.util.List;

public interface ManualRootDataCallBack {
    void onSuccess(List<ManualRootData> manualRootDataList);

    void onFail(String error);
}
