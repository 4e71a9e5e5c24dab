/*
 * Implemented by CoapNewActivity, which hands itself to CoapBusiness; each method only sets a
 * view, and the three result methods share one signature so the page formats them alike.
 */
package com.aliyun.iot.aep.page.debug.coap;

import com.aliyun.iot.aep.page.debug.coap.data.DeviceBindData;

import java.util.List;

/**
 * What the CoAP test page shows: the bound devices, and the counts of each run (planned total,
 * successes, failures, success rate).
 */
public interface ICoapBusiness {
    void allBindDevice(List<DeviceBindData> data);

    void findResult(int total, int success, int fail, String percent);

    void connectResult(int total, int success, int fail, String percent);

    void sendResult(int total, int success, int fail, String percent);
}
