/*
 * Lets views turn a color resource id into a resolved color value.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.support.annotation.ColorRes;

public interface ResourceProvider {
    int getColor(@ColorRes int color) ;
}
