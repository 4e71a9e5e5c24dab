/*
 * A mutable holder filled through its setters; code and message also have getters, while pk and dn
 * have none and are read straight from the public fields.
 */
package com.aliyun.iot.component.bind;

/**
 * Failure handed to bindFailure: an ErrorCodes value or a server code, its message, and the
 * product key and device name the bind had reached.
 */
public class BindErrorCode {

    public String code;
    public String message;
    public String pk;
    public String dn;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
