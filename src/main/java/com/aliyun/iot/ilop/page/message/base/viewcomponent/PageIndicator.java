/*
 * Horizontal tab row driven by a TabAdapter. setTabAdapter asks the adapter for each tab view,
 * stores its holder as the view's tag and wires the click; bindTabs later reads those tags back so
 * the adapter can restyle every tab. The adapter and the indicator point at each other, so calling
 * setCurrentSelectedTabPos or notifyTabsChanged on the adapter redraws the row. A click first
 * updates the selection and then calls the listener.
 */
package com.aliyun.iot.ilop.page.message.base.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of tabs over a page container. Its adapter makes and styles the tabs; a tap selects the tab
 * and tells the listener.
 */
public class PageIndicator extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(View root, BaseTabViewHolder tabViewHolder);
    }

    /** One tab's view and its position in the row. */
    public static class BaseTabViewHolder {
        public final View root;
        /**
         * Set by setTabAdapter to the tab's index; it stays 0 for a holder the indicator never
         * added.
         */
        int position;

        public BaseTabViewHolder(View root) {
            this.root = root;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Makes the tabs and shows their state (selected, and whatever else the adapter keeps). */
    public abstract static class TabAdapter {
        /**
         * Set by setTabAdapter; while it is null, notifyTabsChanged does nothing.
         */
        PageIndicator indicator;
        public int currentSelectedTabPos;

        public abstract int getTabCount();

        public abstract BaseTabViewHolder onCreateTab(ViewGroup parent, int position);

        public abstract void onBindTab(BaseTabViewHolder holder, boolean selected);

        public void setCurrentSelectedTabPos(int position) {
            currentSelectedTabPos = position;
            notifyTabsChanged();
        }

        public void notifyTabsChanged() {
            if (indicator != null) {
                indicator.bindTabs();
            }
        }
    }

    private TabAdapter adapter;
    private OnTabClickListener listener;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        adapter.indicator = this;
        removeAllViews();
        for (int i = 0; i < adapter.getTabCount(); i++) {
            final BaseTabViewHolder holder = adapter.onCreateTab(this, i);
            holder.position = i;
            // bindTabs finds each holder through this tag, so every child of the row must carry
            // one.
            holder.root.setTag(holder);
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated and redrawn before the listener runs, so the
                    // listener already sees the tapped tab as selected.
                    PageIndicator.this.adapter.setCurrentSelectedTabPos(holder.position);
                    if (listener != null) {
                        listener.onTabClick(v, holder);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(holder.root, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // First draw: the tab at currentSelectedTabPos is bound as selected, which is 0 for an
        // adapter that never had it set.
        bindTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    void bindTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            BaseTabViewHolder holder = (BaseTabViewHolder) getChildAt(i).getTag();
            // Exactly one tab is bound as selected when currentSelectedTabPos is in range; with 5
            // and three tabs, none is.
            adapter.onBindTab(holder, i == adapter.currentSelectedTabPos);
        }
    }
}
