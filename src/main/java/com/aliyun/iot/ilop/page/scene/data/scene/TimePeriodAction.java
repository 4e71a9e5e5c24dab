/*
 * Time-range condition that TcaJson sends as TIME_RANGE. It has the same shape as TimeAction, so
 * only the class decides the uri.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A period of time (cron expression) as a condition.
 */
public class TimePeriodAction extends TCA {
    public String cron;

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }
}
