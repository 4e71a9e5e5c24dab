/*
 * Timer trigger that TcaJson sends as TIMER; cron is passed on as text and not parsed here.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A point in time (cron expression) as a trigger.
 */
public class TimeAction extends TCA {
    public String cron;

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }
}
