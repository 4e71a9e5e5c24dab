// Stand-in for the bundle manager's async result listener.
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public interface OnResultListener<T> {
    void onResult(Result<T> result);
}
