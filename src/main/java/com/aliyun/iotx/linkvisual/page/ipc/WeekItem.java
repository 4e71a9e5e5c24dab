/*
 * Holds one weekday row's label and tick state in public fields that can be changed.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

/**
 * One weekday row of the repeat dialog.
 */
public class WeekItem {
    public boolean selected;
    public String label;

    public WeekItem(boolean selected, String label) {
        this.selected = selected;
        this.label = label;
    }
}
