// Stand-in for the thing-model SDK's error: a code and a message.
package com.aliyun.alink.linksdk.tmp.utils;

public class ErrorInfo {
    public int errorCode;
    public String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + errorCode + " " + errorMsg + "}";
    }
}
