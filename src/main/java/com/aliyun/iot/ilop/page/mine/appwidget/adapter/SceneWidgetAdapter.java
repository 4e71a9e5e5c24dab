/*
 * Supplies the item views of a scene widget through the BaseAdapter contract. Each item shows a
 * scene's name and tinted icon, and scenes not marked valid are dimmed. getView reuses convertView
 * and keeps the looked-up child views in a ViewHolder stored as the view's tag, so findViewById
 * runs only when a view is first inflated. setData replaces the list in place and then calls
 * notifyDataSetChanged.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.adapter;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 场景微件
 *
 */

public class SceneWidgetAdapter extends BaseAdapter {

    public List<AppWidgetScene> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The view is inflated without a parent, so the layout params of the item's root
            // element are not applied against the list.
            convertView = View.inflate(parent.getContext(), R.layout.ilop_mine_app_widget_scene_item, null);
            holder = new ViewHolder();
            holder.ivSceneSmallComponent = convertView.findViewById(R.id.iv_scene_small_component);
            holder.tvSceneSmallComponent = convertView.findViewById(R.id.tv_scene_small_component);
            // The tag carries the holder, so the reuse branch below can recover the child views
            // with a cast instead of looking them up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /* 场景信息 */
        AppWidgetScene scene = data.get(position);
        /* 场景名称 */
        String sceneName = TextUtils.isEmpty(scene.name) ? "" : scene.name;
        // A null or empty name is shown as an empty string.
        holder.tvSceneSmallComponent.setText(sceneName);
        /* 场景颜色 */
        int sceneColorInt = -1;
        // -1 means "no tint". It remains -1 for an empty or unparsable color, and the filter is
        // then cleared so a reused view loses the earlier scene's color.
        if (!TextUtils.isEmpty(scene.iconColor)) {
            try {
                sceneColorInt = Color.parseColor(scene.iconColor);
            } catch (Exception e) {
            }
        }

        if (-1 != sceneColorInt) {
            holder.ivSceneSmallComponent.setColorFilter(sceneColorInt, PorterDuff.Mode.SRC_IN);
        } else {
            holder.ivSceneSmallComponent.setColorFilter(null);
        }

        /* 场景图标 */
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ilop_mine_ic_default_scene).error(R.drawable.ilop_mine_ic_default_scene);
        // Loading into the same ImageView replaces any Glide request a reused view still had
        // running, so an earlier scene's icon cannot arrive late.
        Glide.with(convertView).load(scene.icon).apply(requestOptions).into(holder.ivSceneSmallComponent);

        /* 场景是否能用 */
        if (scene.valid) {
            // Valid scenes are drawn at full opacity, and all others at 0.4 alpha for both icon
            // and name. Both branches set the alpha, because a reused view may come from a dimmed
            // scene.
            holder.ivSceneSmallComponent.setAlpha(1.0f);
            holder.tvSceneSmallComponent.setAlpha(1.0f);
        } else {
            holder.ivSceneSmallComponent.setAlpha(0.4f);
            holder.tvSceneSmallComponent.setAlpha(0.4f);
        }
        return convertView;
    }

    public List<AppWidgetScene> getData() {
        return data;
    }

    public void setData(List<AppWidgetScene> list) {
        data.clear();
        // A null or empty list leaves the widget with no items.
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView ivSceneSmallComponent;
        public TextView tvSceneSmallComponent;
    }
}
