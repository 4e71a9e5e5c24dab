/*
 * Finds two time selectors and the seven weekday boxes, taking the box ids from the point page's
 * DAY_IDS so both pages share one Monday-first order. An edited condition is read back with
 * CronTime.show, once for the start (part 0) and once for the end (part 1). Save writes one cron
 * whose minute and hour fields hold start-end ranges, and hands it back under TCA_DATA_KEY.
 */
package com.aliyun.iot.ilop.page.scene.condition.time;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.widget.TimeSelector;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * A period of the day (start and end, and the weekdays) as an automation's condition.
 */
public class SetTimePeriodFragment extends SceneBaseTcaFragment {
    public TimeSelector mStartSelector;
    public TimeSelector mEndSelector;
    public CheckBox[] mDays = new CheckBox[7];

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_set_time_period;
    }

    @Override
    public void initView(View view) {
        mTopBar.setTitle(getString(R.string.scene_time_period));
        mStartSelector = view.findViewById(R.id.scene_time_period_start);
        mEndSelector = view.findViewById(R.id.scene_time_period_end);
        mStartSelector.setName(getString(R.string.scene_time_point_start));
        mEndSelector.setName(getString(R.string.scene_time_point_end));
        for (int i = 0; i < 7; i++) {
            mDays[i] = view.findViewById(SetTimePointFragment.DAY_IDS[i]);
        }
        TimePeriodAction saved = getTransferredTcaData(TimePeriodAction.class);
        if (saved != null) {
            CronTime.show(saved.getCron(), 0, mStartSelector, mDays);
            // Both calls check the same weekday boxes; the repeat does no harm because show only
            // ever sets boxes to checked.
            CronTime.show(saved.getCron(), 1, mEndSelector, mDays);
        }
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                TimePeriodAction action = new TimePeriodAction();
                // Start and end go out in the order picked, e.g. 08:30 to 18:00 with no day
                // checked gives "30-0 8-18 * * *".
                action.setCron(CronTime.cron(mStartSelector, mEndSelector, mDays));
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
    }
}
