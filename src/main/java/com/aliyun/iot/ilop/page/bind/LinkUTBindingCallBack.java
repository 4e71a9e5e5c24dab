/*
 * DeviceBindBusiness calls doBinding before the request, then enBinding followed by onSuccess or
 * onFailed (with an empty sub-code) once it answers.
 */
package com.aliyun.iot.ilop.page.bind;

/**
 * Tracking hooks around a bind: started, ended, failed with code and sub-code, succeeded.
 */
public interface LinkUTBindingCallBack {
    void doBinding();

    void enBinding();

    void onFailed(String code, String subCode);

    void onSuccess();
}
