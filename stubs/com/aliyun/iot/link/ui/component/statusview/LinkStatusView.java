// Stand-in for the UI kit's status view: shows its content, an empty state with a text, or an error state with
// the given text and a retry button (tinted as set) that calls the retry listener.
package com.aliyun.iot.link.ui.component.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinkStatusView extends AbstractStatusView {
    private LinearLayout errorView;
    private TextView errorText;
    private TextView retryButton;
    private Integer retryTint;

    public LinkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorRetryTint(int color) {
        retryTint = color;
        if (retryButton != null) {
            retryButton.setTextColor(color);
        }
    }

    private TextView emptyView;

    /** Sets the text the empty state shows. */
    public void setDefaultEmptyView(CharSequence text) {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
        }
        emptyView.setText(text);
    }

    public void setDefaultEmptyView(int resId) {
        setDefaultEmptyView(getContext().getText(resId));
    }

    /** Shows the empty state in place of the content (set up by setDefaultEmptyView first). */
    public void showEmptyView() {
        if (emptyView != null) {
            showStateView(emptyView);
        }
    }

    public void setDefaultErrorView(int textRes, int retryTextRes, final OnRetryListener listener) {
        setDefaultErrorView(getContext().getString(textRes), getContext().getString(retryTextRes), listener);
    }

    /** Sets what the error state shows: a text, and a retry button with its own text that calls listener. */
    public void setDefaultErrorView(CharSequence text, CharSequence retryText, final OnRetryListener listener) {
        if (errorView == null) {
            errorView = new LinearLayout(getContext());
            errorView.setOrientation(LinearLayout.VERTICAL);
            errorView.setGravity(Gravity.CENTER);
            errorText = new TextView(getContext());
            retryButton = new TextView(getContext());
            retryButton.setPadding(0, 32, 0, 32);
            errorView.addView(errorText);
            errorView.addView(retryButton);
        }
        errorText.setText(text);
        retryButton.setText(retryText);
        if (retryTint != null) {
            retryButton.setTextColor(retryTint);
        }
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry(v);
                }
            }
        });
    }

    /** Shows the error state in place of the content (set up by setDefaultErrorView first). */
    public void showErrorView() {
        if (errorView != null) {
            showStateView(errorView);
        }
    }
}
