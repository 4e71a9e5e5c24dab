// Stand-in for the push SDK's system-property reader: reads android.os.SystemProperties by reflection.
package com.aliyun.iot.push.utils;

public class SystemPropertiesUtils {
    /** "" when the property is unset or cannot be read. */
    public static String get(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
