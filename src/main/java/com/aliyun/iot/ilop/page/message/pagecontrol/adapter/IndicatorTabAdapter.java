/*
 * Fills PageIndicator with three tab views titled from TITLES and keeps an unread flag per tab.
 * onBindTab draws bold text and selected state for the chosen tab, and a dot wherever the flag is
 * set. Both updateTabState forms change flags and then ask the indicator to rebind every tab.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.message.R;
import com.aliyun.iot.ilop.page.message.base.viewcomponent.PageIndicator;
import com.aliyun.iot.ilop.page.message.data.MessageCountData;

/**
 * The three tabs of the message centre (0 device, 1 share, 2 notification), each with a dot while
 * it has unread messages.
 */
public class IndicatorTabAdapter extends PageIndicator.TabAdapter {
    private static final int[] TITLES = {R.string.message_page_tab_device, R.string.message_page_tab_share,
            R.string.message_page_tab_notify};

    private final Context context;
    /**
     * Index matches tab position; every flag is false until counts arrive.
     */
    private final boolean[] unread = new boolean[TITLES.length];

    public IndicatorTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getTabCount() {
        return TITLES.length;
    }

    @Override
    public PageIndicator.BaseTabViewHolder onCreateTab(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.ilop_message_indicator_tab, parent, false);
        ((TextView) view.findViewById(R.id.message_indicator_tab_title)).setText(TITLES[position]);
        return new PageIndicator.BaseTabViewHolder(view);
    }

    @Override
    public void onBindTab(PageIndicator.BaseTabViewHolder holder, boolean selected) {
        TextView title = holder.root.findViewById(R.id.message_indicator_tab_title);
        // Bold text together with the view's selected state marks the chosen tab.
        title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        title.setSelected(selected);
        // Read by position, so the holder must be one that setTabAdapter numbered.
        holder.root.findViewById(R.id.message_indicator_tab_dot)
                .setVisibility(unread[holder.getPosition()] ? View.VISIBLE : View.GONE);
    }

    /** Dots from the unread counts of the cloud. */
    public void updateTabState(MessageCountData data) {
        // A null count, as from an empty reply, leaves the dots as they were.
        if (data == null) {
            return;
        }
        unread[0] = data.device > 0;
        unread[1] = data.share > 0;
        unread[2] = data.notify > 0;
        notifyTabsChanged();
    }

    /** The tab (1 device, 2 share, 3 notification) has been read: its dot goes. */
    public void updateTabState(int tab) {
        // Tab numbers start at 1, unlike positions: tab 2 clears unread[1], the share dot; 0 or 4
        // is ignored.
        if (tab >= 1 && tab <= unread.length) {
            unread[tab - 1] = false;
            notifyTabsChanged();
        }
    }
}
