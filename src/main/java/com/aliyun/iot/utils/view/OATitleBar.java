/*
 * Builds its three children in code rather than from a layout: a back image, a bold black 24sp
 * title, and a 14sp description that starts hidden. Sizes written in dp are converted to pixels
 * with the view's display metrics. Setters change the children's text or visibility, and getters
 * hand out the child views so callers can restyle them.
 */
package com.aliyun.iot.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.startpage.R;

/**
 * Title bar of the account pages: a back button above a large title and a description line
 * (hidden while empty).
 */
public class OATitleBar extends LinearLayout {
    /** Type 0: the back button is shown; any other type hides it. */
    public static final int TYPE_BACK = 0;

    private final ImageView mBtnBack;
    private final TextView mTitle;
    private final TextView mDesc;

    /**
     * The only constructor is the two-argument one used when inflating from XML. attrs go to the
     * superclass and are not read here.
     */
    public OATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp at the top and sides and 8 dp at the bottom; the same 16 dp is the gap above the
        // title.
        int padding = dp(16);
        setPadding(padding, padding, padding, padding / 2);

        mBtnBack = new ImageView(context);
        mBtnBack.setImageResource(R.drawable.oa_title_bar_back);
        mBtnBack.setContentDescription(context.getString(R.string.oa_title_bar_back));
        // 24 by 24 dp and visible from the start, since setType has not run yet. It has no click
        // action until setBackClickListener.
        addView(mBtnBack, new LayoutParams(dp(24), dp(24)));

        mTitle = new TextView(context);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = padding;
        addView(mTitle, titleParams);

        mDesc = new TextView(context);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDesc.setVisibility(GONE);
        addView(mDesc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // The float result is truncated: 16 dp at density 1.33 is 21.28, so 21 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setType(int type) {
        // Only TYPE_BACK shows the button. GONE removes its space, so the title moves up to the
        // top padding.
        mBtnBack.setVisibility(type == TYPE_BACK ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
        mDesc.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    /** size in pixels, as Resources.getDimension gives it. */
    public void setTitleSize(float size) {
        // Replaces the 24sp set in the constructor. The value is taken as raw pixels and is not
        // scaled by the user's font size setting.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public TextView getmDesc() {
        return mDesc;
    }

    public ImageView getmBtnBack() {
        return mBtnBack;
    }
}
