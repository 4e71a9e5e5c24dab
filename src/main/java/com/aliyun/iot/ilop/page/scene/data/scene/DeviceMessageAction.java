/*
 * Device message action that TcaJson sends as DEVICE_MESSAGE; it adds only an image string to
 * DeviceTCA's device fields.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A device's message pushed to the phone as an action.
 */
public class DeviceMessageAction extends DeviceTCA {
    public String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
