// Stand-in for the thing-model SDK's result listener of a device-shadow query.
package com.aliyun.alink.linksdk.tmp.listener;

import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public interface IProcessListener {
    void onSuccess(Object data);

    void onFail(ErrorInfo errorInfo);
}
