/*
 * Receives an upload's outcome: an identifier, or a code and message.
 */
package com.aliyun.alink.linksdk.logextra.storage;

public interface IDeviceLogCallBack {

    void onSuccess(Object object);

    void onFail(int code, String message);

}
