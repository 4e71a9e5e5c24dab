/*
 * Builds seven NameValueItems whose values "1" to "7" follow the order of DAYS, and ticks those
 * listed in the URI's week parameter. Taps flip them in place. On Save, the ticked values are
 * joined into the result that TimingCreateActivity reads under RESULT_WEEK.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The repeat picker (ilop://repeat?week=1,5): the days of the week, Monday (1) to Sunday (7), with those of "week"
 * ticked; a tap ticks or unticks a day, Save returns the ticked days as "week" ("*" for none: once).
 */
public class TimingRepeatActivity extends BaseActivity {
    /**
     * A day's value is its index in this array plus one, so the order must stay Monday to Sunday.
     */
    private static final int[] DAYS = {R.string.scene_week_monday, R.string.scene_week_tuesday,
            R.string.scene_week_wednesday, R.string.scene_week_thursday, R.string.scene_week_friday,
            R.string.scene_week_saturday, R.string.scene_week_sunday};

    public final List<TimingCreateMode.NameValueItem> days = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_device_activity_property_list);
        setAppBarColorWhite();
        Uri uri = getIntent().getData();
        String week = uri == null ? null : uri.getQueryParameter("week");
        // A week of "1,5" ticks Monday and Friday; "*" or a missing parameter matches no value, so
        // nothing is ticked.
        List<String> chosen = week == null ? new ArrayList<>() : Arrays.asList(week.split(","));
        for (int i = 0; i < DAYS.length; i++) {
            TimingCreateMode.NameValueItem day = new TimingCreateMode.NameValueItem();
            day.name = getString(DAYS[i]);
            day.value = String.valueOf(i + 1);
            day.isCheck = chosen.contains(day.value);
            days.add(day);
        }

        UINavigationBar navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getString(R.string.device_timing_repeat));
        navigationBar.setNavigationBackAction(v -> finish());
        navigationBar.addItem(new UINavigationBar.UIBarButtonItem(R.string.component_save,
                getString(R.string.component_save), true, v -> onSave()));

        final TextCheckAdapter adapter = new TextCheckAdapter(days);
        adapter.setOnItemClickListener((view, position) -> {
            // Days toggle independently, unlike the editor's one-per-property choices, and only
            // the tapped row is redrawn.
            days.get(position).isCheck = !days.get(position).isCheck;
            adapter.notifyItemChanged(position);
        });
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private void onSave() {
        List<String> chosen = new ArrayList<>();
        // Values are gathered in list order, not tap order, so ticking Friday and then Monday
        // still gives "1,5".
        for (TimingCreateMode.NameValueItem day : days) {
            if (day.isCheck) {
                chosen.add(day.value);
            }
        }
        // An empty selection returns "*", the editor's value for a timer that does not repeat.
        setResult(RESULT_OK, new Intent().putExtra(TimingCreateActivity.RESULT_WEEK,
                chosen.isEmpty() ? "*" : TextUtils.join(",", chosen)));
        finish();
    }
}
