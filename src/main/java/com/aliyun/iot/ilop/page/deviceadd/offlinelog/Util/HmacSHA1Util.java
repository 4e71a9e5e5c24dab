/*
 * Key and data are both encoded as UTF-8. Each of the 20 digest bytes becomes two hex digits
 * through %02x (byte 0x0a gives "0a"), so the result is always 40 characters.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.Util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a log fragment keyed by the log token, as lower-case hex.
 */
public class HmacSHA1Util {
    public static String hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
