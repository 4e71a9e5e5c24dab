/*
 * Plain holder for a bind outcome: pk, dn, iotId and page URL on success, plus a numeric code and
 * message when delivered through BindDeviceBusines.BindResultListener.
 */
package com.aliyun.iot.component.bind;

public class BindResult {

    public String pk;
    public String dn;
    public String iotId;
    public String pageRouterUrl;
    /** For BindDeviceBusines.BindResultListener: 200 when bound, else the bind's error code. */
    public int code;
    /**
     * Failure message from the bind error; left null on success.
     */
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDn() {
        return dn;
    }

    public String getIotId() {
        return iotId;
    }

    public String getPageRouterUrl() {
        return pageRouterUrl;
    }

    public String getPk() {
        return pk;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPageRouterUrl(String pageRouterUrl) {
        this.pageRouterUrl = pageRouterUrl;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
}
