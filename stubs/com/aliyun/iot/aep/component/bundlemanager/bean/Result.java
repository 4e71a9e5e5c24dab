// Stand-in for the bundle manager's result: a code (200 for success), a message and the value.
package com.aliyun.iot.aep.component.bundlemanager.bean;

public class Result<T> {
    public int code;
    public String message;
    public T result;

    public Result(int code, String message, T result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }
}
