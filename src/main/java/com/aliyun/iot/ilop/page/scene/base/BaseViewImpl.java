/*
 * Implements the loading, toast and context parts of BaseView on top of one Activity, and the
 * scene activities and fragments create it and delegate to it. Loading calls are posted to the UI
 * thread through ThreadTools, so they can be invoked from any thread. Toasts are built and shown
 * directly on the caller's thread.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

import android.support.v4.content.ContextCompat;

public class BaseViewImpl implements BaseView {
    public Activity mActivity ;

    public BaseViewImpl(Activity a) {
        this.mActivity = a ;
    }

    @Override
    public void dismissLoading() {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check skips dismissal once the activity is finishing. The cast on the next
                // line means mActivity must be a FragmentActivity for either loading call to work.
                if (!mActivity.isFinishing()) {
                    LoadingCompact.dismissLoading((FragmentActivity) mActivity);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void showLoading() {
        showLoading("") ;
    }

    @Override
    public void showLoading(String msg) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The msg argument is not passed on, so both showLoading overloads show the same
                // spinner tinted with color_custom_action.
                LoadingCompact.showLoading((FragmentActivity) mActivity,
                        ContextCompat.getColor(mActivity, R.color.color_custom_action));
            }
        });
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(mActivity, msg)
                .setGravity(Gravity.CENTER)
                .show();
    }
}
