/*
 * A plain holder whose public fields are filled before a bind; toString prints every field except
 * token, so logging a device never prints its bind token.
 */
package com.aliyun.iot.ilop.page.bind;

/**
 * The device a provisioning run binds: product key, device name, bind token, link type and net type.
 */
public class Device {
    public String pk;
    public String dn;
    public String token;
    public String linkType;
    public String netType;

    @Override
    public String toString() {
        return "Device{pk=" + pk + ", dn=" + dn + ", linkType=" + linkType + ", netType=" + netType + "}";
    }
}
