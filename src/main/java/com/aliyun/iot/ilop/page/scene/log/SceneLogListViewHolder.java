/*
 * Fills one row of the scene log list from a SceneLog: scene name, icon, execution time, a success
 * or failure label and whether the row shows a right arrow. The constructor looks up every child
 * view once. update() is called on each bind, and its first flag hides the divider on the top row.
 */
package com.aliyun.iot.ilop.page.scene.log;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.SceneLog;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 情景日志列表页 Holder
 */
public class SceneLogListViewHolder extends RecyclerView.ViewHolder {

    public TextView date;
    public ImageView icon;
    public TextView name;
    public TextView desc;
    public TextView time;
    public View cutline;
    public View rightArrow;

    public SceneLogListViewHolder(View itemView) {
        super(itemView);
        date = (TextView) itemView.findViewById(R.id.scene_log_list_recycle_item_list_date);
        icon = (ImageView) itemView.findViewById(R.id.scene_log_list_recycle_item_list_icon);
        name = (TextView) itemView.findViewById(R.id.scene_log_list_recycle_item_list_name);
        desc = (TextView) itemView.findViewById(R.id.scene_log_list_recycle_item_list_desc);
        time = (TextView) itemView.findViewById(R.id.scene_log_list_recycle_item_list_time);
        cutline = itemView.findViewById(R.id.scene_log_list_recycle_item_list_cutline);
        rightArrow = itemView.findViewById(R.id.scene_log_list_recycle_item_right_arrow);
    }

    /**
     * Treats log.time as epoch milliseconds and formats only hour and minute in the device's
     * default time zone, so two logs from different days can show the same text.
     */
    private String getTimeStr(SceneLog log) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(log.time));


        // A new formatter is made on each call, so SimpleDateFormat's mutable state is never
        // shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(cal.getTime());
    }

    public void update(SceneLog log, boolean first) {
        // An empty or null name is replaced with an empty string so a recycled row never keeps the
        // previous item's name.
        if (!TextUtils.isEmpty(log.sceneName)) {
            name.setText(log.sceneName);
        } else {
            name.setText("");
        }
        time.setText(getTimeStr(log));
        String imageUrl = log.icon;
        String iconColor = log.iconColor;
        SceneIconLoadUtils.loadSceneIcon(itemView.getContext(),icon,imageUrl,iconColor);

        // Outcome table: result 0 always gives the failure text and color with the arrow, whether
        // or not the log has a delayed action. A delayed action with result 1 gives success with
        // the arrow. Every other case falls to the last branch, which gives success with the arrow
        // hidden. For example, hasDelayedAction true with result 2 shows success and no arrow.
        if (log.hasDelayedAction && log.result == 1) {
            desc.setText(R.string.scene_execute_success);
            desc.setTextColor(0xff999999);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (log.hasDelayedAction && log.result == 0) {
            desc.setText(R.string.scene_execute_fail);
            desc.setTextColor(0xffff3838);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (log.result == 0) {
            desc.setText(R.string.scene_execute_fail);
            desc.setTextColor(0xffff3838);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            desc.setText(R.string.scene_execute_success);
            desc.setTextColor(0xff999999);
            rightArrow.setVisibility(View.GONE);
        }

        // The top row has no divider above it; every later row shows one, and it is set both ways
        // because rows are recycled.
        if (first) {
            cutline.setVisibility(View.GONE);
        } else {
            cutline.setVisibility(View.VISIBLE);
        }
    }

}
