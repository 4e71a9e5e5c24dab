/*
 * Ties TimingCreateActivity to its presenter. The page implements the empty View, and
 * Presenter.save takes the add flag, the slot position, the property values and the cron string,
 * then reports back through OnSaveCompleteListener.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;

import java.util.Map;

/**
 * The timer editor: its page (an Activity) and the presenter that picks the repeat days and saves the timer.
 */
public interface TimingCreatContract {

    interface View {
    }

    interface Presenter {
        void initData();

        void changeRepeat(Activity context, String repeat);

        void save(boolean isAdd, int position, Map<String, Object> value, String timeCorn, OnSaveCompleteListener listener);
    }

    interface OnSaveCompleteListener {
        void onSaveComplete();
    }
}
