/*
 * Lets the host's confirm button tell the current plan page to submit its edits.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

/**
 * A page editing an alarm plan; the host's confirm button submits it.
 */
public interface PlanPage {
    void onConfirm();
}
