/*
 * Compound view that inflates its own layout into itself and keeps the four child views for the
 * setters. A page calls setTopBar once to fill the texts and wire back navigation, then adjusts
 * the right button and back visibility as it needs.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;

/**
 * Top bar of the provisioning pages: back, title, a description line under it and an optional right text button.
 */
public class TopBarView extends LinearLayout {
    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mDesc;
    private final TextView mRight;

    /**
     * Android uses this two-argument constructor when the view is declared in a layout file. The
     * findViewById lookups must come after inflation, because the children exist only once the
     * layout is attached.
     */
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the inflated children go directly under this LinearLayout, and
        // the vertical orientation stacks them.
        LayoutInflater.from(context).inflate(R.layout.deviceadd_qrcode_top_bar, this, true);
        mBack = findViewById(R.id.top_bar_back);
        mTitle = findViewById(R.id.top_bar_title);
        mDesc = findViewById(R.id.top_bar_desc);
        mRight = findViewById(R.id.top_bar_right);
    }

    /** Shows title and description; back goes back in the given activity. */
    public void setTopBar(final Activity activity, String title, String desc) {
        setTitle(title);
        setTvDesc(desc);
        // The listener holds the activity for as long as the back view holds the listener.
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTvDesc(String desc) {
        mDesc.setText(desc);
    }

    public TextView getDescV() {
        return mDesc;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setRightText(int resId) {
        mRight.setText(resId);
    }

    public void setRightTextVisibility(int visibility) {
        mRight.setVisibility(visibility);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void setBackVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }
}
