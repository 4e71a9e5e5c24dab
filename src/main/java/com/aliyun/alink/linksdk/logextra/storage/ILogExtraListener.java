/*
 * Callback interface with one method for each outcome of a log storage request.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.tools.AError;

/**
 * Result of a log storage request. onFail may get a null error when storage was never set up.
 */
public interface ILogExtraListener {
    void onSuccess(LogExtraResult result);

    void onFail(AError error);
}
