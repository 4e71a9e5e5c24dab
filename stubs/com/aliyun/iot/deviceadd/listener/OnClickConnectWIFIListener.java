// Stand-in for the device-add component's Wi-Fi listener: the SSID and password the user confirmed.
package com.aliyun.iot.deviceadd.listener;

public interface OnClickConnectWIFIListener {
    void startConnectWIFI(String ssid, String password);
}
