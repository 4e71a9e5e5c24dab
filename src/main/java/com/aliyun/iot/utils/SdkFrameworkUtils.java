/*
 * Reads the auth code from the GlobalConfig singleton and maps null to "", so callers never
 * receive null.
 */
package com.aliyun.iot.utils;

import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

/**
 * Values the SDK framework was set up with.
 */
public class SdkFrameworkUtils {
    /** The security auth code set at SDK start (SDKHelper), "" before that. */
    public static String getAuthCode() {
        String authCode = GlobalConfig.getInstance().getAuthCode();
        return authCode == null ? "" : authCode;
    }
}
