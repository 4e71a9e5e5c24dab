/*
 * Holds NameValueItem, the row model that the editor's action choices and the repeat picker's days
 * share.
 */
package com.aliyun.iot.ilop.page.device.timing;

/**
 * Items of the timer editor's choice lists.
 */
public class TimingCreateMode {

    /** A choice: its label, the value it stands for and whether it is chosen. */
    public static class NameValueItem {
        public String name;
        public String value;
        public boolean isCheck;
    }
}
