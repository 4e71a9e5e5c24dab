/*
 * Implementations build their picker view on demand, and the weather page adds it to its
 * container.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.view.View;

/**
 * The picker part of a weather condition page.
 */
public interface AtmosphereQualityView {
    View createView(Context context);
}
