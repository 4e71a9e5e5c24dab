// Stand-in for the BLE (Breeze) SDK's handle: takes its settings.
package com.aliyun.iot.breeze.api;

public interface IBreeze {
    void configure(Config config);
}
