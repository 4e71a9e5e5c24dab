/*
 * Defines the page styling values, such as colours, background, title, timings and immersion, that
 * JsonStyle and CompositeStyle supply.
 */
package com.aliyun.iot.aep.page.rn;

import unnamed.BackgroundValue;

public interface PageStyle {

    int getBackArrowColor();

    BackgroundValue getBackground();

    BackgroundValue getErrorIcon();

    int getErrorMessageColor();

    long getFadeDuration();

    long getMaxInterval();

    int[] getProgressColors();

    String getTitle();

    int getTitleColor();

    boolean isImmersed();
}
