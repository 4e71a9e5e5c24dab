/*
 * Base answer with a status code and two message strings; subclasses add the payload.
 */
package com.aliyun.iot.ilop.page.device.module.base;

/**
 * The answer to a PresenterRequest: 200 is success, otherwise the messages say why.
 */
public class PresenterResponse {
    public int code;
    public String message;
    public String localizedMsg;
}
