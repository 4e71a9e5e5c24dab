/*
 * onCreate checks iotId, registers a property-update listener on LocalTimingApi, then calls init
 * and shows a spinner until it answers; a failure ends the page. showTimers rebuilds positions
 * from the slots whose valid flag is 1. Each row binds by slot index, so edits, toggles and
 * deletes all address LocalTimingApi's list by slot, not by row. Every row action goes through
 * onSaved, and an OK result from the editor also runs showTimers again.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkSwitchButton;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The local timers of a device (or of a control group through its master device), as a device panel opens them with
 * iotId and, for a group, controlGroupId. Each timer in use shows its time, repeat days and action, a switch that
 * enables it and a delete button; a tap opens the editor, "Add" opens it for a new timer while a slot is free.
 */
public class TimingListActivity extends BaseActivity {
    public static final String TAG = "TimingListActivity";

    public static final int REQUEST_EDIT = 2;

    public String iotId;
    public String controlGroupId;

    public TextView emptyView;
    public RecyclerView recyclerView;
    /** Slot positions (in LocalTimingApi's list) of the timers in use. */
    public final List<Integer> positions = new ArrayList<>();

    private final RecyclerView.Adapter<TimerHolder> adapter = new RecyclerView.Adapter<TimerHolder>() {
        @Override
        public TimerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimerHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_timing_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TimerHolder holder, int index) {
            holder.bind(positions.get(index));
        }

        @Override
        public int getItemCount() {
            return positions.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iotId = getIntent().getStringExtra("iotId");
        controlGroupId = getIntent().getStringExtra("controlGroupId");
        ILog.d(TAG, "iotId: " + iotId + ", controlGroupId: " + controlGroupId);
        // Without an iotId there is nothing to load, so the page closes before it inflates its
        // layout.
        if (TextUtils.isEmpty(iotId)) {
            finish();
            return;
        }

        setContentView(R.layout.device_timing_list);
        setAppBarColorWhite();
        UINavigationBar navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getString(R.string.device_timing));
        navigationBar.setNavigationBackAction(v -> finish());
        navigationBar.addItem(new UINavigationBar.UIBarButtonItem(R.string.device_timing_add,
                getString(R.string.device_timing_add), true, v -> onAddClick()));
        emptyView = findViewById(R.id.timing_empty);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        // The listener is set before init, so any timer change the api reports calls showTimers.
        LocalTimingApi.getInstance().setPropertyUpdateListener(this::showTimers);
        // The timer list and the property data are read only after a successful init; on failure
        // the page closes with a toast.
        LocalTimingApi.getInstance().init(iotId, isSuccess -> {
            LoadingCompact.dismissLoading(this, true);
            if (isSuccess) {
                showTimers();
            } else {
                LinkToast.makeText(this, R.string.device_timing_load_fail).show();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The api is a singleton that outlives this page, and clearing the listener stops it from
        // refreshing views of a destroyed Activity.
        LocalTimingApi.getInstance().setPropertyUpdateListener(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads the list from the api.
        if (REQUEST_EDIT == requestCode && RESULT_OK == resultCode) {
            showTimers();
        }
    }

    public void showTimers() {
        positions.clear();
        List<LocalTimerData.LocalTimer> items = LocalTimingApi.getInstance().getLocalTimerData().items;
        for (int i = 0; i < items.size(); i++) {
            // Slots not in use keep their place in items but get no row.
            if (items.get(i).valid == 1) {
                positions.add(i);
            }
        }
        emptyView.setVisibility(positions.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void onAddClick() {
        LocalTimingApi api = LocalTimingApi.getInstance();
        // Adding is refused once getLocalTimerSize reaches getLocalTimerMaxSize, and the toast
        // shows that maximum.
        if (api.getLocalTimerSize() >= api.getLocalTimerMaxSize()) {
            LinkToast.makeText(this, getString(R.string.device_timing_full, api.getLocalTimerMaxSize())).show();
            return;
        }
        // -1 tells the editor to make a new timer.
        TimingCreateActivity.start(this, controlGroupId, -1, REQUEST_EDIT);
    }

    /** Saves through LocalTimingApi; a failure is told and the list shows the timers as they are. */
    private IPanelCallback onSaved() {
        // This is called at the moment the user acts, so the spinner shows as soon as a toggle or
        // delete is sent; each call returns a fresh callback that dismisses it.
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        return (success, result) -> {
            ILog.d(TAG, "saved: " + success + ", " + JSON.toJSONString(result));
            LoadingCompact.dismissLoading(this, true);
            if (!success) {
                LinkToast.makeText(this, R.string.home_save_fail).show();
            }
            // Rebinding sets every switch back to the enable flag stored in the api, whatever the
            // user's tap left on screen.
            showTimers();
        };
    }

    class TimerHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView desc;
        final LinkSwitchButton enable;
        final TextView delete;

        TimerHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.timing_time);
            desc = itemView.findViewById(R.id.timing_desc);
            enable = itemView.findViewById(R.id.timing_switch);
            delete = itemView.findViewById(R.id.timing_delete);
        }

        void bind(final int position) {
            LocalTimingApi api = LocalTimingApi.getInstance();
            LocalTimerData.LocalTimer timer = api.getLocalTimerData().items.get(position);
            time.setText(api.convertTime(timer.timer));
            desc.setText(api.convertCron2Repeat(TimingListActivity.this, timer.timer).name.trim()
                    + " · " + api.convertProperty(timer));
            // The old listener is removed first; otherwise setChecked on a recycled row would fire
            // the previous slot's listener and send a toggle nobody asked for.
            enable.setOnCheckedChangeListener(null);
            enable.setChecked(timer.enable == 1);
            // Any change of the check state toggles the slot through triggerLocalTimer; the new
            // checked state itself is not passed.
            enable.setOnCheckedChangeListener((button, checked) ->
                    LocalTimingApi.getInstance().triggerLocalTimer(controlGroupId, position, onSaved()));
            delete.setOnClickListener(v ->
                    LocalTimingApi.getInstance().delLocalTimer(controlGroupId, position, onSaved()));
            // position is the slot index captured at bind time, which is what the editor expects.
            itemView.setOnClickListener(v ->
                    TimingCreateActivity.start(TimingListActivity.this, controlGroupId, position, REQUEST_EDIT));
        }
    }
}
