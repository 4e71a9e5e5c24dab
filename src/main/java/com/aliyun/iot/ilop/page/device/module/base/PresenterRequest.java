/*
 * Plain holder for a presenter call: the API path, its version and the response class to parse
 * into.
 */
package com.aliyun.iot.ilop.page.device.module.base;

/**
 * A request a presenter sends: the API path and version, and the class its answer is read into.
 */
public class PresenterRequest {
    public String path;
    public String version;
    /**
     * Bounded to PresenterResponse subclasses so every parsed answer has code and message.
     */
    public Class<? extends PresenterResponse> responseClass;
}
