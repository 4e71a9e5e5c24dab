/*
 * Picks the plan page from the launch URI and forwards the Save button to it. When a plan arrives
 * through onPlanSubmit, it is sent to the camera through IPCManager behind a loading dialog, and
 * the page closes on success. The iotId accepted in checkArguments is both handed to the page and
 * used for the save.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iotx.linkvisual.api.IPCManager;
import com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.bean.PlanBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Host of the alarm plan pages, opened by a camera panel with the camera's iotId: the plan by
 * weekday (route page/ipc/alarmplan/day) or for a set of weekdays (page/ipc/alarmplan/week). Save
 * submits the page, and the submitted plan is saved to the camera.
 */
public class AlarmPlanActivity extends BaseActivity2 implements PlanCreateListener {
    public String iotId;

    @Override
    public int getLayoutId() {
        return R.layout.ipc_activity_alarm_plan;
    }

    @Override
    public boolean checkArguments(Bundle bundle) {
        // A missing bundle or an empty id fails the check.
        iotId = bundle == null ? null : bundle.getString("iotId");
        return !TextUtils.isEmpty(iotId);
    }

    @Override
    public void initViews() {
        initHeader();
        Uri route = getIntent().getData();
        // Only a path ending in "/week" opens the week page; no URI or any other path opens the
        // day page.
        boolean week = route != null && route.getPath() != null && route.getPath().endsWith("/week");
        switchFragment(R.id.fl_container, week ? WeekPlanFragment.newInstance(iotId) : DayPlanFragment.newInstance(iotId));
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment page = getCurrentFragment();
                // Does nothing when the shown fragment is not a PlanPage.
                if (page instanceof PlanPage) {
                    ((PlanPage) page).onConfirm();
                }
            }
        });
    }

    @Override
    public void onPlanSubmit(String name, boolean allDay, List<PlanBean.Item> items) {
        // One object per item, holding its week, start time and end time; an empty list sends an
        // empty array.
        JSONArray ranges = new JSONArray();
        try {
            for (PlanBean.Item item : items) {
                ranges.put(new JSONObject().put("week", item.getWeek()).put("startTime", item.getStartTime())
                        .put("endTime", item.getEndTime()));
            }
        } catch (JSONException e) {
            // A JSON failure becomes an unchecked exception, so the plan is never sent half built.
            throw new IllegalStateException(e);
        }
        showLoading();
        IPCManager.getInstance().getDevice(iotId).createAlarmPlan(name, allDay, ranges, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                onSaved(false);
            }

            @Override
            public void onResponse(IoTRequest request, final IoTResponse response) {
                // Only code 200 counts as saved; any other code is reported the same way as a
                // failed request.
                onSaved(response.getCode() == 200);
            }
        });
    }

    /** The camera's answer, on the UI thread: saved closes the page. */
    private void onSaved(final boolean saved) {
        // The request callbacks may run off the UI thread, so the dialog, toast and finish are
        // posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                showToast(getString(saved ? R.string.ipc_alarm_plan_saved : R.string.ipc_alarm_plan_save_fail));
                // A failure keeps the page and its input open for another try.
                if (saved) {
                    finish();
                }
            }
        });
    }
}
