/*
 * Carries a finished alarm plan from a plan page to its host, which saves it; an all-day plan
 * arrives with no time items.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.bean.PlanBean;

import java.util.List;

/**
 * Host of the plan pages: saves a plan submitted by one (allDay: every day, all day, with no items).
 */
public interface PlanCreateListener {
    void onPlanSubmit(String name, boolean allDay, List<PlanBean.Item> items);
}
