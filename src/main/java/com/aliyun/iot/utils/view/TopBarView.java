/*
 * Inflates utils_top_bar_view into itself and keeps the back, title and description views, found
 * by id, as public fields. setTopBar makes back finish the given activity and fills both texts;
 * until then back has no click action.
 */
package com.aliyun.iot.utils.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.component.R;

/**
 * Top bar of the guide pages: a back button that closes the page, a title and a description line under it.
 */
public class TopBarView extends LinearLayout {
    public TextView mBack;
    public TextView mTitle;
    public TextView mDesc;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the layout's views under this LinearLayout, so this view's
        // findViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.utils_top_bar_view, this, true);
        mBack = findViewById(R.id.top_bar_back);
        mTitle = findViewById(R.id.top_bar_title);
        mDesc = findViewById(R.id.top_bar_desc);
    }

    /** Title and description; back finishes the activity. */
    public void setTopBar(final Activity activity, String title, String desc) {
        // The listener holds the activity until it is replaced; calling setTopBar again replaces
        // it.
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        setTitle(title);
        setTvDesc(desc);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** An empty description hides its line. */
    public void setTvDesc(String desc) {
        mDesc.setText(desc);
        mDesc.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }
}
