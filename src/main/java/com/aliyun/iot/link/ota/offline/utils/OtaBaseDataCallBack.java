/*
 * Callers subclass it per call and receive either the typed data in onSuccess or an error code and
 * message in onFail.
 */
package com.aliyun.iot.link.ota.offline.utils;

/**
 * Answer of an offline-OTA cloud call. An abstract generic class: OtaApiClient reads the type argument of the
 * subclass to map the reply's data.
 */
public abstract class OtaBaseDataCallBack<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String msg);
}
