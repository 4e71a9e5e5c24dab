/*
 * Two-method callback; the success value comes as an untyped Object.
 */
package com.aliyun.alink.linksdk.logextra.utils;

/**
 * Result of a log cloud call: onSuccess gets the answer's data, onFail the error code and message.
 */
public interface DataCallBack {
    void onSuccess(Object response);

    void onFail(int errorCode, String errorMessage);
}
