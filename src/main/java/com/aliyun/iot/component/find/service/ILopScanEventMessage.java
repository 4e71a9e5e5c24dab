/*
 * Plain holder that pairs an event type, one of four int codes, with an untyped data payload.
 */
package com.aliyun.iot.component.find.service;

public class ILopScanEventMessage {
    public final static int SCAN_EVENT_TYPE_FIND_BACK = 1;
    public final static int SCAN_EVENT_TYPE_LOOP_OVER = 2;
    public final static int SCAN_EVENT_TYPE_REMOVE_MAC = 3;
    public final static int SCAN_EVENT_TYPE_GONE_RED_DOT = 4;

    public int eventType;
    public Object data;

}
