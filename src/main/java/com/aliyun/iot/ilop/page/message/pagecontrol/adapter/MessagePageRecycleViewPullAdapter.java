/*
 * Builds the message list's rows from a list of BaseMessageItemData that the adapter holds as
 * given. Each item's getItemType picks one of three holders in onCreateViewHolder, and
 * onBindViewHolder hands the item to that holder. Every holder gets the adapter's channelId, and
 * the share holder's buttons post reply events on it. When a reply comes back, notifyShareMsgReply
 * copies the new status into the matching rows and redraws only those rows.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.message.MoBus.MoBus;
import com.aliyun.iot.ilop.page.message.MoBus.ShareMessageReplyEvent;
import com.aliyun.iot.ilop.page.message.R;
import com.aliyun.iot.ilop.page.message.base.BaseItemHolder;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.data.DateItemData;
import com.aliyun.iot.ilop.page.message.data.MessageItemData;
import com.aliyun.iot.ilop.page.message.data.ShareMessageItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a message list: day headers, messages and share invitations. The accept and decline
 * buttons of an invitation post a ShareMessageReplyEvent on the page's MoBus channel.
 */
public class MessagePageRecycleViewPullAdapter extends RecyclerView.Adapter<BaseItemHolder> {
    /**
     * Given to every holder so that share rows post their replies on this page's MoBus channel;
     * the no-argument constructor uses 0.
     */
    private final int channelId;
    /**
     * Holds the caller's list itself, not a copy, so getDataList returns the same object; changes
     * made through it show on screen only after one of the notify calls.
     */
    private List<BaseMessageItemData> dataList = new ArrayList<>();

    public MessagePageRecycleViewPullAdapter(int channelId) {
        this.channelId = channelId;
    }

    public MessagePageRecycleViewPullAdapter() {
        this(0);
    }

    public List<BaseMessageItemData> getDataList() {
        return dataList;
    }

    /** null empties the list. */
    public void setDataList(List<BaseMessageItemData> list) {
        // The list is stored as handed in, so the adapter and the caller share it from here on.
        dataList = list == null ? new ArrayList<BaseMessageItemData>() : list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, which may be the caller's own list from setDataList; a null list
     * adds nothing but still redraws every row.
     */
    public void addDataList(List<BaseMessageItemData> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Shows the new state of the invitation a reply changed. */
    public void notifyShareMsgReply(ShareMessageItemData replied) {
        if (replied == null || dataList == null) {
            return;
        }
        // Every matching invitation is updated, not just the first, so duplicate rows with one
        // recordId all change; TextUtils.equals also treats two null recordIds as a match.
        for (int i = 0; i < dataList.size(); i++) {
            BaseMessageItemData item = dataList.get(i);
            if (item instanceof ShareMessageItemData && TextUtils.equals(((ShareMessageItemData) item).recordId, replied.recordId)) {
                ((ShareMessageItemData) item).status = replied.status;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be one that onCreateViewHolder knows: date and share get their own rows,
        // and any other value gets a message row.
        return dataList.get(position).getItemType();
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case BaseMessageItemData.ITEM_TYPE_DATE:
                return new DateHolder(inflater.inflate(R.layout.ilop_message_item_date, parent, false), channelId);
            case BaseMessageItemData.ITEM_TYPE_SHARE:
                return new ShareHolder(inflater.inflate(R.layout.ilop_message_item_share, parent, false), channelId);
            default:
                // Every type other than date and share lands here, including ordinary messages.
                return new MessageHolder(inflater.inflate(R.layout.ilop_message_item_message, parent, false), channelId);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // The holder is raw, so the type pairing depends on each item type being used only by
        // items of the matching data class (DateItemData, ShareMessageItemData, MessageItemData).
        holder.updateItemData(dataList.get(position));
    }

    static class DateHolder extends BaseItemHolder<DateItemData> {
        TextView date;

        DateHolder(View itemView, int channelId) {
            super(itemView, channelId);
        }

        @Override
        public void initView(View view) {
            // The view is looked up once per holder and reused each time the holder is bound to
            // another row.
            date = view.findViewById(R.id.message_item_date);
        }

        @Override
        public void bindItemData(DateItemData itemData) {
            date.setText(itemData.date);
        }
    }

    static class MessageHolder extends BaseItemHolder<MessageItemData> {
        View divider;
        TextView title;
        TextView body;
        TextView time;

        MessageHolder(View itemView, int channelId) {
            super(itemView, channelId);
        }

        @Override
        public void initView(View view) {
            divider = view.findViewById(R.id.message_item_divider);
            title = view.findViewById(R.id.message_item_title);
            body = view.findViewById(R.id.message_item_body);
            time = view.findViewById(R.id.message_item_time);
        }

        @Override
        public void bindItemData(MessageItemData itemData) {
            // The top divider shows only when the item asks for it; otherwise it is GONE and takes
            // no space.
            divider.setVisibility(itemData.isNeedTopDivide ? View.VISIBLE : View.GONE);
            title.setText(itemData.title);
            body.setText(itemData.body);
            time.setText(itemData.footerDate);
        }
    }

    static class ShareHolder extends BaseItemHolder<ShareMessageItemData> {
        View divider;
        TextView title;
        TextView time;
        TextView state;
        View accept;
        View decline;

        ShareHolder(View itemView, int channelId) {
            super(itemView, channelId);
        }

        @Override
        public void initView(View view) {
            divider = view.findViewById(R.id.message_item_divider);
            title = view.findViewById(R.id.message_item_title);
            time = view.findViewById(R.id.message_item_time);
            state = view.findViewById(R.id.message_item_share_state);
            accept = view.findViewById(R.id.message_item_share_accept);
            decline = view.findViewById(R.id.message_item_share_decline);
            // The listeners are set once, but getItemData() is called when the button is pressed,
            // so a reused holder reports the row it shows at that moment.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept posts the reply value 1 and decline posts 0.
                    MoBus.getInstance().post(getChannelId(), new ShareMessageReplyEvent(getItemData(), 1));
                }
            });
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoBus.getInstance().post(getChannelId(), new ShareMessageReplyEvent(getItemData(), 0));
                }
            });
        }

        @Override
        public void bindItemData(ShareMessageItemData itemData) {
            divider.setVisibility(itemData.isNeedTopDivide ? View.VISIBLE : View.GONE);
            title.setText(itemView.getContext().getString(R.string.message_page_share_item,
                    itemData.initiatorAlias, itemData.deviceName));
            time.setText(itemData.footerDate);
            // While an invitation waits, both buttons show and the state text is hidden; for any
            // other status the buttons are hidden and the state text shows.
            boolean waiting = itemData.status == ShareMessageItemData.STATUS_WAITING;
            accept.setVisibility(waiting ? View.VISIBLE : View.GONE);
            decline.setVisibility(waiting ? View.VISIBLE : View.GONE);
            state.setVisibility(waiting ? View.GONE : View.VISIBLE);
            // Any status other than accepted gets the declined text, even waiting, where the text
            // is hidden anyway.
            state.setText(itemData.status == ShareMessageItemData.STATUS_ACCEPTED
                    ? R.string.message_page_share_accepted : R.string.message_page_share_declined);
        }
    }
}
