/*
 * Counter pair that fastjson fills from the reminding reply; both counts stay zero if a field is
 * absent.
 */
package com.aliyun.iot.ilop.page.mine.home.bean;

/**
 * Reminding counts of the account: unread messages (message centre dot) and devices with pending firmware
 * (settings dot).
 */
public class MineMessageCounter {
    public int unreadMsgCount;
    public int firmwareCount;
}
