/*
 * onSuccess gets the parsed data; onFail gets an error code and a message instead.
 */
package com.aliyun.iot.base;

/**
 * Answer of a BaseApiClient request, on the main thread: the data parsed into T, or the error.
 */
public interface ApiDataCallBack<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
