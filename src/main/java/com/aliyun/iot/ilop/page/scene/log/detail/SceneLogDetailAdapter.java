/*
 * Binds scene log detail entries to rows, picking the holder class from the runtime type of each
 * entry. SceneLogFailDetail items get the file holder and all other items get the delayed holder,
 * both inflated from the same layout, and position 0 is bound with first set to true.
 */
package com.aliyun.iot.ilop.page.scene.log.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetail;

import java.util.List;

/**
 * 情景日志详情页 Adapter
 */
public class SceneLogDetailAdapter extends RecyclerView.Adapter<SceneLogDetailViewHolder>{
    public static final int LOG_ITEM_TYPE_FILE = 1;// 文件
    public static final int LOG_ITEM_TYPE_DELAYED = 2;// 云指令延时

    public List<SceneLogDetail> list;
    public Context context;

    public SceneLogDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, as sent when no details came back, counts as empty.
        return list == null?0:list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the item's runtime class, so one list may mix both kinds
        // of row.
        if (list.get(position) instanceof SceneLogFailDetail){
            return LOG_ITEM_TYPE_FILE;
        }else {
            return LOG_ITEM_TYPE_DELAYED;
        }
    }

    public void setList(List<SceneLogDetail> logs){
        // Keeps the caller's list reference rather than a copy and redraws every row.
        this.list = logs;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SceneLogDetailViewHolder holder, int position) {
        SceneLogDetail sceneLogDetail = list.get(position);
        boolean first = position == 0;
        holder.update(sceneLogDetail, first);
    }

    @Override
    public SceneLogDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share this layout; the holders differ only in which views they fill.
        View root = LayoutInflater.from(context).inflate(R.layout.scene_log_detail_recycle_item, parent, false);
        if (viewType == LOG_ITEM_TYPE_FILE){
            return new SceneLogFileDetailViewHolder(root);
        }else {
            return new SceneLogDelayDetailViewHolder(root);
        }

    }

}
