/*
 * Lists CountDown entries with their name and a live remaining-time label, and opens an editor
 * screen when a row is clicked. The data comes from a CountDownList, whose list is copied into the
 * adapter's own list. Each view holder keeps one CountdownRunnable, which is posted on a Handler
 * shared by the whole adapter. On every bind, any pending post for that holder is cancelled, and
 * the runnable is then loaded with the new item's values.
 */
package com.aliyun.iot.ilop.page.device.countdown.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDown;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownActivity;
import com.aliyun.iot.utils.Divided;

import java.util.ArrayList;
import java.util.List;

public class PropertyListAdapter extends RecyclerView.Adapter<PropertyListAdapter.ItemViewHolder> {
    public static final String TAG = "CountDownList";
    public final String iotId;
    public final String controlGroupId;
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the adapter. Every
     * row's countdown ticks are posted here.
     */
    public Handler handler = new Handler();
    public List<CountDown> data = new ArrayList<>();
    public CountDownList countDownList;

    public PropertyListAdapter(String iotId,String controlGroupId,CountDownList countDownList) {
        this.iotId = iotId;
        this.controlGroupId = controlGroupId;
        this.countDownList = countDownList;
    }

    private void openEditor(CountDown countDown, View v) {
        // Clicks do nothing until a CountDownList has been set, because the editor needs it.
        if (countDownList != null){
            CountdownActivity.edit(v.getContext(), iotId,controlGroupId, countDownList, countDown);
        }
    }

    private ItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ilop_device_countdown_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    public List<CountDown> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public void setCountDownList(CountDownList countDownList) {
        this.countDownList = countDownList;
        // A null list clears the rows instead of leaving stale entries on screen.
        if (countDownList != null) {
            setNewData(countDownList.list);
        } else {
            setNewData(new ArrayList<>());
        }
    }

    public void setNewData(ArrayList<CountDown> data) {
        // The list is cleared and refilled rather than replaced, so the reference returned by
        // getData stays the one the adapter displays.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final CountDown context = data.get(position);
        holder.bind(context);
        holder.itemView.setOnClickListener(v -> openEditor(context, v));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(parent);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements Divided {
        public TextView property;
        public TextView time;
        public CountdownRunnable countdownRunnable;

        public ItemViewHolder(View itemView) {
            super(itemView);

            property = itemView.findViewById(R.id.tv_property);
            time = itemView.findViewById(R.id.tv_time);
            // Each holder creates a single runnable and reuses it across binds instead of making a
            // new one per item.
            countdownRunnable = new CountdownRunnable(handler, time, 0);
        }

        private void bind(CountDown context) {
            property.setText(context.name);
            // The pending post is cancelled before the fields are reassigned. Without this, a
            // recycled row could keep ticking with the previous item's values.
            handler.removeCallbacks(countdownRunnable);
            countdownRunnable.holder = time;
            countdownRunnable.powerSwitch = context.currentSwitch();
            // Only entries with isRunning equal to 1 get a remaining time. Stopped entries count
            // as 0, and their time label is cleared.
            countdownRunnable.secondUntilFinished = context.isRunning == 1 ? context.currentTimeLeft() : 0;
            if (countdownRunnable.secondUntilFinished > 0) {
                // The first tick is posted after 100 ms, and only when time remains.
                handler.postDelayed(countdownRunnable,100);
            }else{
                time.setText("");
            }

        }

    }
}
