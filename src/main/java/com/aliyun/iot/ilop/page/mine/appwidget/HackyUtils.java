/*
 * checkNull returns true only for a null reference.
 */
package com.aliyun.iot.ilop.page.mine.appwidget;

/**
 * Small checks of the widget code.
 */
public class HackyUtils {

    public static boolean checkNull(Object object) {
        return null == object;
    }
}
