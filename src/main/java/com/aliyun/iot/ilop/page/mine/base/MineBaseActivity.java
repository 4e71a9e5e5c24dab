/*
 * Template for the mine activities. Subclasses set their layout in onCreate and fill in four
 * hooks, which run once, in a fixed order, from onPostCreate.
 */
package com.aliyun.iot.ilop.page.mine.base;

import android.os.Bundle;

import com.aliyun.iot.ilop.BaseActivity;

/**
 * Activity base of the mine pages: after the subclass has set its content view in onCreate, onPostCreate runs
 * initView, initData, initEvent and initHandler in that order.
 */
public abstract class MineBaseActivity extends BaseActivity {
    /**
     * Log tag taken from the runtime subclass, so SettingsActivity logs under "SettingsActivity".
     */
    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after onCreate and onStart, so the views set by setContentView already
        // exist when initView looks them up.
        super.onPostCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
        initHandler();
    }

    public abstract void initData();

    public abstract void initEvent();

    public abstract void initHandler();

    public abstract void initView();
}
