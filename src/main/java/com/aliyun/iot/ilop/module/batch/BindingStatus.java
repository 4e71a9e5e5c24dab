/*
 * Pairs a found device with its binding status counter and last error code, compared by device
 * name and iotId.
 */
package com.aliyun.iot.ilop.module.batch;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class BindingStatus {

    public BindingStatus(DeviceFindData device) {
        this.device = device;
    }

    public BindingStatus(DeviceFindData device, AtomicInteger status, String errorCode) {
        this.device = device;
        this.status = status;
        this.errorCode = errorCode;
    }

    /**
     * Shares the device and status objects with the original, so status changes made through
     * either are seen by both; assigning errorCode on one leaves the other unchanged.
     */
    public BindingStatus copy() {
        return new BindingStatus(device, status, errorCode);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof BindingStatus
                && Objects.equals(((BindingStatus) obj).device.getDeviceName(), device.getDeviceName())
                && Objects.equals(((BindingStatus) obj).device.getIotId(), device.getIotId()));
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    public DeviceFindData device;
    /**
     * Starts at 0, the waiting state that bindNextBatch picks up.
     */
    public AtomicInteger status = new AtomicInteger(0);
    public String errorCode;
}
