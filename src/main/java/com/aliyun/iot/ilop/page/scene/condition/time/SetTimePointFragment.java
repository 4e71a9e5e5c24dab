/*
 * Finds one time selector and the seven weekday boxes by DAY_IDS and fills them from an edited
 * trigger's cron with CronTime.show. On Save it writes a cron with no end time and hands it back
 * under TCA_DATA_KEY.
 */
package com.aliyun.iot.ilop.page.scene.condition.time;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.widget.TimeSelector;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * A point in time (and the weekdays it repeats on) as an automation's trigger; an edited one
 * starts from its saved time.
 */
public class SetTimePointFragment extends SceneBaseTcaFragment {
    /** The weekday boxes, Monday first. */
    public static final int[] DAY_IDS = {R.id.scene_time_day_1, R.id.scene_time_day_2, R.id.scene_time_day_3,
            R.id.scene_time_day_4, R.id.scene_time_day_5, R.id.scene_time_day_6, R.id.scene_time_day_7};

    public TimeSelector mTimeSelector;
    /**
     * Box i stands for weekday i+1 in the cron, so the order of DAY_IDS fixes the day numbers.
     */
    public CheckBox[] mDays = new CheckBox[7];

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_set_time_point;
    }

    @Override
    public void initView(View view) {
        mTopBar.setTitle(getString(R.string.scene_set_time_point));
        mTimeSelector = view.findViewById(R.id.scene_time_point_selector);
        mTimeSelector.setName(getString(R.string.scene_time_point_start));
        for (int i = 0; i < 7; i++) {
            mDays[i] = view.findViewById(DAY_IDS[i]);
        }
        TimeAction saved = getTransferredTcaData(TimeAction.class);
        if (saved != null) {
            // Part 0 reads the single minute and hour; a cron with fewer than five fields leaves
            // the selector and boxes as they were.
            CronTime.show(saved.getCron(), 0, mTimeSelector, mDays);
        }
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                TimeAction action = new TimeAction();
                // A null end gives a point cron, e.g. 7:05 on Monday and Friday gives "5 7 * *
                // 1,5".
                action.setCron(CronTime.cron(mTimeSelector, null, mDays));
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
    }
}
