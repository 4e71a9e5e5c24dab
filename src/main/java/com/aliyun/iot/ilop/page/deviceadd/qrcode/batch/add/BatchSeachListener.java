/*
 * Three callbacks report a found device, the search's normal end and its failure.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add;

/**
 * Told how the batch search after the first provisioned device goes.
 */
public interface BatchSeachListener {
    void onDeviceFound();

    void onDeviceSeachEnd();

    void onBatchSeachFail();
}
