/*
 * Adds a timeout call on top of the platform LocationListener callbacks, so one object gets both
 * location updates and the signal that none arrived.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.location.LocationListener;

/**
 * Location listener that is also told when no location came in time.
 */
public interface OnLocationChangeListener extends LocationListener {
    void onTimeOut();
}
