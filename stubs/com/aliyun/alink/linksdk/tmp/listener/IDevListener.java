// Stand-in for the thing-model SDK's device listener: one success per result, or a failure.
package com.aliyun.alink.linksdk.tmp.listener;

import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public interface IDevListener {
    void onSuccess(Object tag, OutputParams outputParams);

    void onFail(Object tag, ErrorInfo errorInfo);
}
