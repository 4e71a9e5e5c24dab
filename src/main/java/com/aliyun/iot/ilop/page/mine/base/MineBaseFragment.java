/*
 * Runs a fixed setup sequence once the view exists and turns both resume and un-hide events into
 * one onFragmentResume callback. Subclasses supply the four init steps, which are called in the
 * order view, data, event, handler, so later steps can use the views found first.
 */
package com.aliyun.iot.ilop.page.mine.base;

import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.ilop.BaseFragment;

/**
 *
 * fragment基类，统一调用流程
 *
 * 自定义fragme请继承此类
 */
public abstract class MineBaseFragment<T> extends BaseFragment {
    public T mHandler;
    public final String TAG = this.getClass().getSimpleName();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentResume();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A hidden fragment skips the callback here; onHiddenChanged delivers it once the fragment
        // is shown again.
        if (isAdded() && !isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initData();
        initEvent();
        initHandler();
    }

    public abstract void initData();

    public abstract void initEvent();

    public abstract void initHandler();

    public abstract void initView();

    @Override
    public abstract void onFragmentResume();
}
