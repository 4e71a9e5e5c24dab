// Stand-in for the usage-tracking (UT) SDK's helpers: the time stamps tracked events carry.
package com.aliyun.iot.ut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserTrackUtils {
    public static String getUTCTimeToString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
