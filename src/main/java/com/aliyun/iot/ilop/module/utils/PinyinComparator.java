/*
 * Sorts DeviceData by sortLetters with two markers pinned: "@" goes before everything and "#" goes
 * after everything.
 */
package com.aliyun.iot.ilop.module.utils;

import com.aliyun.iot.data.find.DeviceData;

import java.util.Comparator;

/** Orders products by index letter; "@" comes first and "#" (no letter) last. */
public class PinyinComparator implements Comparator<DeviceData> {
    @Override
    public int compare(DeviceData o1, DeviceData o2) {
        // For example, "@" against "B" gives -1 and "B" against "#" gives -1; two "@" or two "#"
        // give 0.
        if ("@".equals(o1.sortLetters) || "#".equals(o2.sortLetters)) {
            return "@".equals(o2.sortLetters) || "#".equals(o1.sortLetters) ? 0 : -1;
        }
        if ("#".equals(o1.sortLetters) || "@".equals(o2.sortLetters)) {
            return 1;
        }
        // Neither side is a marker here, so o1's sortLetters must be non-null.
        return o1.sortLetters.compareTo(o2.sortLetters);
    }
}
