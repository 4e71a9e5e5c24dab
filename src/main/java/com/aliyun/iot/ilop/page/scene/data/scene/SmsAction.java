/*
 * Text message action that TcaJson sends under SEND_MESSAGE, with smsContent as its only field.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * Sends a text message to the phone as an action.
 */
public class SmsAction extends TCA {
    public String smsContent;

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }
}
