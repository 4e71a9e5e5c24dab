/*
 * Presenter contract of a manual-add page that lists products and reads scanned codes.
 */
package com.aliyun.iot.ilop.module.manual.presenter;

import android.app.Activity;
import android.content.Intent;

public interface DeviceManual2Presenter {
    void getProductInfoList();

    void handleScanResult(Activity activity, Intent intent);
}
