/*
 * Holds the row views for one binding entry and shows exactly one of four indicators (progress,
 * ready, retry or error text), chosen by the status code, with the MAC line extended by the error
 * code when the status is negative.
 */
package com.aliyun.iot.ilop.module.batch;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class BindingStatusViewHolder extends BaseViewHolder {

    public final View loadingView;
    public final View readyView;
    public final View retryView;
    public final TextView errorView;

    public BindingStatusViewHolder(View itemView) {
        super(itemView);

        loadingView = itemView.findViewById(R.id.iv_progress);
        retryView = itemView.findViewById(R.id.tv_retry);
        readyView = itemView.findViewById(R.id.tv_ready);
        errorView = itemView.findViewById(R.id.tv_error);

        String error = itemView.getResources().getString(R.string.deviceadd_error_retry_noretry);
        // Both ASCII and full-width full stops are stripped from the label text.
        errorView.setText(error.replace(".", "").replace("。", ""));
    }

    public void bind(BindingStatus status) {
        setText(R.id.tv_dn, status.device.getProductName());
        // Negative (failed) statuses show the MAC plus error code; all others show the bare MAC.
        if (status.status.get() < 0) {
            setError(status);
        } else {
            setText(R.id.tv_mac, status.device.getMac());
        }

        // All indicators are hidden first because holders are recycled and may still show a
        // previous row's state.
        loadingView.setVisibility(View.GONE);
        readyView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        switch (status.status.get()) {
            case -1:
                retryView.setVisibility(View.VISIBLE);
                break;
            case 0:
                readyView.setVisibility(View.VISIBLE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                break;
            // Any other code, such as 200 after a successful bind, shows the error text view.
            default:
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setError(BindingStatus status) {
        String mac = status.device.getMac();
        String content = itemView.getResources().getString(R.string.native_device_error_code)
                + status.errorCode;
        // The suffix is added only when errorCode is non-empty; for example MAC "AA:BB" with code
        // "503" becomes "AA:BB / " followed by the error label and "503".
        mac += TextUtils.isEmpty(status.errorCode) ? "" : " / " + content;
        setText(R.id.tv_mac, mac);
    }

    public void startLoading(Animation loadingAnimation) {
        // Reset replays the shared animation from its beginning; the view is looked up by the same
        // id as loadingView.
        loadingAnimation.reset();
        View loadingView = itemView.findViewById(R.id.iv_progress);
        if (loadingView != null) {
            loadingView.startAnimation(loadingAnimation);
        }
    }

    public void stopLoading() {
        View loadingView = itemView.findViewById(R.id.iv_progress);
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

}
