/*
 * Single-method callback; DeviceDiagnose moves its handling onto the UI thread.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

/**
 * Told when the whole device log has been received and written.
 */
public interface OnFinishLogListener {
    void onFinish();
}
