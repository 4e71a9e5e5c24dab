/*
 * Base holder for scene log detail rows. It looks up the shared divider, name, description and top
 * spacer views, and its update() only shows the top spacer on the first row; subclasses call it
 * and then fill the text views themselves.
 */
package com.aliyun.iot.ilop.page.scene.log.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDetail;

/**
 * 情景日志详情页 基类Holder
 */
public abstract class SceneLogDetailViewHolder extends RecyclerView.ViewHolder {
    /**
     * Spacer shown only above the first row.
     */
    public View topView;
    /**
     * The base class does not set the divider; the delayed-row subclass sets it.
     */
    public View cutline;
    public TextView name;
    public TextView desc;

    public SceneLogDetailViewHolder(View itemView) {
        super(itemView);
        cutline = itemView.findViewById(R.id.scene_log_detail_recycle_item_list_cutline);
        name = (TextView) itemView.findViewById(R.id.scene_log_detail_recycle_item_list_name);
        desc = (TextView) itemView.findViewById(R.id.scene_log_detail_recycle_item_list_desc);
        topView = itemView.findViewById(R.id.top_manger_view);
    }

    /**
     * Sets visibility both ways because recycled holders can move between first and later
     * positions.
     */
    public void update(SceneLogDetail sceneLogDetail, boolean first) {
        if (first) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }
}
