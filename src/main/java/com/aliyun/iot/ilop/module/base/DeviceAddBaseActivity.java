/*
 * Base activity for device-adding screens that supplies a loading spinner, centred toasts and a
 * default error state on a status view, all in the custom action colour. Both status-view methods
 * wire the error view's retry button to retry(). The default retry() is empty, so a subclass must
 * override it for the button to do anything.
 */
package com.aliyun.iot.ilop.module.base;

import android.view.Gravity;
import android.view.View;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import android.support.v4.content.ContextCompat;

public abstract class DeviceAddBaseActivity extends BaseActivity implements DeviceBaseView {

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    /**
     * 可重写retry去实现重试逻辑
     *
     * @param linkStatusView
     */
    public void initStatusView(LinkStatusView linkStatusView) {
        // A null view is ignored and nothing is configured.
        if (linkStatusView == null) {
            return;
        }
        linkStatusView.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        linkStatusView.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                retry();
            }
        });
    }

    @Override
    public void showLoading() {
        // The spinner colour is read from the application's resources rather than through
        // ContextCompat, as initStatusView does.
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).setGravity(Gravity.CENTER).show();
    }

    // 用于重试逻辑
    public void retry() {

    }

    /**
     * 用于更新错误信息
     *
     * @param linkStatusView
     * @param tips
     */
    public void upDataStatusView(LinkStatusView linkStatusView, String tips) {
        // Unlike initStatusView, the error text here is the given tips string; only the retry
        // label still comes from resources.
        if (linkStatusView == null) {
            return;
        }
        linkStatusView.setDefaultErrorView(tips, getResources().getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                retry();
            }
        });
    }

    @Override
    public void showToast(int msg) {
        // Here msg is a string resource id, resolved before the toast is built.
        LinkToast.makeText(this, getString(msg)).setGravity(Gravity.CENTER).show();
    }
}
