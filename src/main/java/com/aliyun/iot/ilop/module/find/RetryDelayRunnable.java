package com.aliyun.iot.ilop.module.find;

/**
 * Runs one second after a retry click on the nearby-device error screen; it clears
 * isDoingBleOrCombloBind, then calls onDeviceItemClick with the same item and position.
 */
public class RetryDelayRunnable implements Runnable {
    public final RetryClickListener outer;

    public RetryDelayRunnable(RetryClickListener outer2) {
        this.outer = outer2;
    }

    @Override
    public void run() {
        this.outer.outer.activity.isDoingBleOrCombloBind = false;
        this.outer.outer.activity.onDeviceItemClick(this.outer.outer.deviceFindData, this.outer.outer.position);
    }
}
