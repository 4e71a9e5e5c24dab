/*
 * Holds the scene logs shown by the log list and binds each row with a flag for whether it starts
 * a new day. The list starts null; addList and clearList create it on demand and setNewData
 * replaces it, while getItemCount and getList treat null as empty. isFirstTimeItem serves both row
 * binding and the activity's header decoration, and row clicks report the bound position to the
 * listener.
 */
package com.aliyun.iot.ilop.page.scene.log;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.SceneLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SceneLogListAdapter extends RecyclerView.Adapter<SceneLogListViewHolder> {
    public static final String TAG = "SceneLogListAdapter";
    public Context context;
    public List<SceneLog> list;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public SceneLogListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The backing list is created even when listData is null, so after this call list is never
     * null.
     */
    public void addList(List<SceneLog> listData){
        if (list == null){
            list = new ArrayList<>();
        }

        if (listData == null) return;

        list.addAll(listData);

        notifyDataSetChanged();
    }

    public void clearList(){
        if (list == null){
            list = new ArrayList<>();
        }

        list.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SceneLog> getList() {
        // When nothing is stored a fresh empty list is returned, so changes made to it are not
        // kept.
        return list == null ? new ArrayList<SceneLog>() : list;
    }

    /**
     * Compares the calendar day of this entry and the previous one in the default time zone: two
     * entries at 23:50 and 00:10 on consecutive days give true, two on the same day give false.
     * Position 0 always returns true when data exists; pos must be within the list.
     */
    public boolean isFirstTimeItem(int pos) {
        if (list == null) {
            return false;
        }

        if (pos == 0) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(list.get(pos - 1).time));

        Calendar calendarCur = Calendar.getInstance();
        calendarCur.setTime(new Date(list.get(pos).time));

        return !(calendar.get(Calendar.DAY_OF_MONTH) == calendarCur.get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == calendarCur.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == calendarCur.get(Calendar.YEAR));
    }

    public void setNewData(List<SceneLog> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(SceneLogListViewHolder holder, final int position) {
        // The position is captured at bind time; addList, clearList and setNewData each call
        // notifyDataSetChanged, so rows are rebound and the captured value stays current.
        holder.update(list.get(position), isFirstTimeItem(position));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        } else {
            // Clearing the listener keeps a recycled row from firing an earlier listener.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public SceneLogListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.scene_log_list_recycle_item, parent,false);
        return new SceneLogListViewHolder(itemView);
    }
}
