/*
 * A vertical LinearLayout that inflates its row layout into itself and keeps the four child views,
 * so the setters change them directly.
 */
package com.aliyun.iot.ilop.page.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;

/**
 * One row of the mine menu: icon, title, a red dot for news and an underline.
 */
public class MineNotifyItem extends LinearLayout {
    public ImageView mIcon;
    public TextView mTitle;
    public View mNotify;
    public View mUnderLine;

    public MineNotifyItem(Context context) {
        // Delegates so that creating the view in code and from XML builds the same children.
        this(context, null);
    }

    public MineNotifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the inflated views children of this layout, which is why
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.ilop_mine_notify_item, this, true);
        mIcon = findViewById(R.id.mine_notify_item_icon);
        mTitle = findViewById(R.id.mine_notify_item_title);
        mNotify = findViewById(R.id.mine_notify_item_dot);
        mUnderLine = findViewById(R.id.mine_notify_item_underline);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showNotify(boolean show) {
        // GONE removes the dot from the layout instead of leaving empty space.
        mNotify.setVisibility(show ? VISIBLE : GONE);
    }

    public void showUnderLine(boolean show) {
        mUnderLine.setVisibility(show ? VISIBLE : GONE);
    }
}
