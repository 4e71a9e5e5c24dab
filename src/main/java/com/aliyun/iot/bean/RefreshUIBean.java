package com.aliyun.iot.bean;

/**
 * Event posted on the app bus when the app language changed: open pages rebuild themselves.
 */
public class RefreshUIBean {
}
