/*
 * onCreate starts from the current time and a one-off repeat. For an edit, it reads the slot's
 * cron and property values back from LocalTimingApi, which must already hold loaded timer and
 * property data, as it does once TimingListActivity has shown its list. The bool and enum
 * properties become a flat list of checkable choices, kept parallel to choiceProperties. The
 * wheels and the repeat picker write into hour, minute and repeat. onSave turns all of them into a
 * property map and a cron string for the presenter.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a new local timer (position -1) or edits the timer at a slot position of LocalTimingApi: the time on hour and
 * minute wheels, the repeat days through the ilop://repeat picker, and the action, one value per property the timer
 * can set. Save hands them to TimingCreatePresenter, which closes the page once the device has them.
 */
public class TimingCreateActivity extends BaseActivity implements TimingCreatContract.View {
    public static final String ARGS_GROUP_ID = "controlGroupId";
    public static final String ARGS_POSITION = "position";
    /** The repeat picker's answer: the chosen days "1,...,7" (Monday is 1), or "*" for once. */
    public static final String RESULT_WEEK = "week";

    public TimingCreatePresenter presenter;
    /**
     * This is the slot index in LocalTimingApi's timer list, or -1 for a new timer; it also picks
     * the page title and the isAdd flag on save.
     */
    public int position;
    public int hour;
    public int minute;
    /**
     * "*" means no repeat day, and it is the starting value for a new timer.
     */
    public String repeat = "*";
    public TextView repeatValue;
    /** The action choices and, at the same index, the property each sets. */
    public final List<TimingCreateMode.NameValueItem> choices = new ArrayList<>();
    public final List<String> choiceProperties = new ArrayList<>();
    public TextCheckAdapter adapter;

    public static void start(Activity activity, String controlGroupId, int position, int requestCode) {
        Intent intent = new Intent(activity, TimingCreateActivity.class);
        intent.putExtra(ARGS_GROUP_ID, controlGroupId);
        intent.putExtra(ARGS_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timing_create);
        setAppBarColorWhite();
        presenter = new TimingCreatePresenter(this, getIntent().getStringExtra(ARGS_GROUP_ID));
        position = getIntent().getIntExtra(ARGS_POSITION, -1);
        LocalTimingApi api = LocalTimingApi.getInstance();

        Map<String, Object> chosen = new HashMap<>();
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        if (position >= 0) {
            // Editing reads the slot directly, so position must be a valid index of items.
            LocalTimerData.LocalTimer timer = api.getLocalTimerData().items.get(position);
            // The time text is split on ":" into hour and minute; for example, "07:30" gives 7 and
            // 30.
            String[] time = api.convertTime(timer.timer).split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
            repeat = api.convertCron2Repeat(this, timer.timer).value;
            // The saved property values are kept so that the matching choices start ticked.
            chosen.putAll(timer.property);
        }

        UINavigationBar navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getString(position >= 0 ? R.string.device_timing_edit_title : R.string.device_timing_add_title));
        navigationBar.setNavigationBackAction(v -> finish());
        navigationBar.addItem(new UINavigationBar.UIBarButtonItem(R.string.component_save,
                getString(R.string.component_save), true, v -> onSave()));

        initWheel(R.id.wheel_view_hour, 24, hour, true);
        initWheel(R.id.wheel_view_minute, 60, minute, false);

        repeatValue = findViewById(R.id.timing_repeat_value);
        repeatValue.setText(api.convertRepeatValue2Name(this, repeat).trim());
        findViewById(R.id.timing_repeat).setOnClickListener(v -> presenter.changeRepeat(this, repeat));

        // Each spec entry of a bool or enum property becomes one choice; number and other types
        // are left out.
        for (PropertiesData.Property property : api.getPropertiesData().list) {
            for (Map.Entry<String, String> spec : property.specs.entrySet()) {
                if (!"bool".equals(property.type) && !"enum".equals(property.type)) {
                    continue;
                }
                TimingCreateMode.NameValueItem item = new TimingCreateMode.NameValueItem();
                // For a property named Switch with specs {"0":"Off","1":"On"}, this makes "Switch:
                // Off" with value "0" and "Switch: On" with value "1", both mapped to the same
                // identifier.
                item.name = property.name + ": " + spec.getValue();
                item.value = spec.getKey();
                // Saved values may be numbers, so they are compared as strings: a stored 1 ticks
                // the choice whose value is "1".
                item.isCheck = chosen.containsKey(property.identifier)
                        && item.value.equals(String.valueOf(chosen.get(property.identifier)));
                choices.add(item);
                choiceProperties.add(property.identifier);
            }
        }
        adapter = new TextCheckAdapter(choices);
        adapter.setOnItemClickListener((view, index) -> {
            // One value per property: choosing one clears the property's other values.
            for (int i = 0; i < choices.size(); i++) {
                // Choices of other properties keep their state, so several properties can each
                // hold one value.
                if (choiceProperties.get(i).equals(choiceProperties.get(index))) {
                    choices.get(i).isCheck = i == index;
                }
            }
            adapter.notifyDataSetChanged();
        });
        RecyclerView list = findViewById(R.id.property_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        presenter.initData();
    }

    /**
     * The wheel is filled with "00" up to count-1, two digits each, so a wheel index equals the
     * hour or minute it shows and onItemSelected can store pos directly.
     */
    private void initWheel(int id, int count, int value, final boolean isHour) {
        ILopWheelView<String> wheel = findViewById(id);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            data.add(String.format("%02d", i));
        }
        wheel.setData(data);
        wheel.setDefault(value);
        wheel.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int pos) {
                if (isHour) {
                    hour = pos;
                } else {
                    minute = pos;
                }
            }

            @Override
            public void onWheelSelecting(String item, int pos) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data changes repeat, so backing out of the picker keeps the old
        // days.
        if (TimingCreatePresenter.REPEAT_REQ_CODE == requestCode && RESULT_OK == resultCode && data != null) {
            repeat = data.getStringExtra(RESULT_WEEK);
            repeatValue.setText(LocalTimingApi.getInstance().convertRepeatValue2Name(this, repeat).trim());
        }
    }

    private void onSave() {
        LocalTimingApi api = LocalTimingApi.getInstance();
        Map<String, Object> value = new HashMap<>();
        // Each ticked choice puts its value, parsed as an int, under its property's identifier; a
        // ticked "1" choice stores 1. The click rule above leaves at most one value per property.
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).isCheck) {
                value.put(choiceProperties.get(i), Integer.parseInt(choices.get(i).value));
            }
        }
        LocalTimerData.LocalTimer timer = new LocalTimerData.LocalTimer();
        timer.property = value;
        // Having no action chosen and having a timer that checkSaveData rejects both show the same
        // choose-action toast, and nothing is sent.
        if (value.isEmpty() || !api.checkSaveData(timer)) {
            LinkToast.makeText(this, R.string.device_timing_choose_action).show();
            return;
        }
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        // Hour and minute go as unpadded strings, so 7 and 5 become "7" and "5", together with the
        // repeat days or "*".
        String cron = api.convert2Cron(String.valueOf(hour), String.valueOf(minute), repeat);
        // The loading shown above is dismissed only through this completion listener.
        presenter.save(position < 0, position, value, cron, () -> LoadingCompact.dismissLoading(this, true));
    }
}
