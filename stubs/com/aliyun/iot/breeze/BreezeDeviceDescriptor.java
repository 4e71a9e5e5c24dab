// Stand-in for the BLE (Breeze) SDK's description of a device seen by a scan: its address and the product it
// advertises.
package com.aliyun.iot.breeze;

public class BreezeDeviceDescriptor {
    public final String address;
    public final String productKey;

    public BreezeDeviceDescriptor(String address, String productKey) {
        this.address = address;
        this.productKey = productKey;
    }
}
