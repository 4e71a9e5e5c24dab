// Stand-in for the UI kit's status view: shows its content, or an error state with the given text and a retry
// button (tinted as set) that calls the retry listener.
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

    /** Sets what the error state shows: a text, and a retry button with its own text that calls listener. */
    public void setDefaultErrorView(int textRes, int retryTextRes, final OnRetryListener listener) {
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
        errorText.setText(textRes);
        retryButton.setText(retryTextRes);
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
