// Stand-in for the provisioning SDK's error: a code, a sub-code ("0" = none) and a message.
package com.aliyun.alink.business.devicecenter.base;

public class DCErrorCode {
    public final String code;
    public final String msg;
    public final String subcode;

    public DCErrorCode(String code, String msg) {
        this(code, "0", msg);
    }

    public DCErrorCode(String code, String subcode, String msg) {
        this.code = code;
        this.subcode = subcode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "DCErrorCode{code=" + code + ", subcode=" + subcode + ", msg=" + msg + "}";
    }
}
