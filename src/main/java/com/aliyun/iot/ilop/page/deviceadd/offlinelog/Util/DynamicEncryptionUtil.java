/*
 * Plain Base64 decoding with default flags; malformed input makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.Util;

import android.util.Base64;

/**
 * A log fragment as the device sends it (Base64) back to its bytes.
 */
public class DynamicEncryptionUtil {
    public static byte[] setDecryptBytes(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
