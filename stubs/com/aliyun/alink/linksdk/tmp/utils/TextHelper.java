// Stand-in for the thing-model SDK's text helper: joins strings into one key (e.g. productKey and deviceName).
package com.aliyun.alink.linksdk.tmp.utils;

public class TextHelper {
    public static String combineStr(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
