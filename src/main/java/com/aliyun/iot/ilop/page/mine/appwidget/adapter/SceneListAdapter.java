/*
 * Shows the scenes a user can pick from, one item each, with its name and tinted icon. setData
 * replaces the list, while addData appends more scenes and tells RecyclerView only about the
 * inserted range. Tapping an item reports its current index to the OnAddSceneListener. The adapter
 * neither removes nor copies the scene, so the listener looks it up itself, for example through
 * getData.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 自定义添加的场景列表
 *
 */

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.SmallSceneViewHolder> {

    public ArrayList<AppWidgetScene> data = new ArrayList<>();
    public OnAddSceneListener onAddSceneListener;

    public class SmallSceneViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivSceneImg;
        public TextView tvSceneText;
        public LinearLayout llScene;

        public SmallSceneViewHolder(View itemView) {
            super(itemView);
            ivSceneImg = itemView.findViewById(R.id.iv_scene_img);
            tvSceneText = itemView.findViewById(R.id.tv_scene_text);
            llScene = itemView.findViewById(R.id.ll_scene);
        }
    }

    @Override
    public SmallSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ilop_mine_app_widget_not_scene_item, parent, false);
        return new SmallSceneViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SmallSceneViewHolder holder, int position) {
        /* data */
        AppWidgetScene scene = data.get(holder.getAdapterPosition());
        holder.tvSceneText.setText(scene.name);
        // A new click listener is set on each bind. It reads the holder's position at tap time, so
        // it stays correct after items are inserted ahead of it.
        holder.llScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddSceneListener != null) {
                    onAddSceneListener.addScene(holder.getAdapterPosition());
                }
            }
        });

        /* 场景颜色 */
        int sceneColorInt = -1;
        // If Color.parseColor fails, the exception is swallowed and the value stays -1. The tint
        // is then cleared, which also removes any color left from a recycled holder.
        if (!TextUtils.isEmpty(scene.iconColor)) {
            try {
                sceneColorInt = Color.parseColor(scene.iconColor);
            } catch (Exception e) {
            }
        }

        if (-1 != sceneColorInt) {
            holder.ivSceneImg.setColorFilter(sceneColorInt, PorterDuff.Mode.SRC_IN);
        } else {
            holder.ivSceneImg.setColorFilter(null);
        }

        /* 场景图标 */
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ilop_mine_ic_default_scene).error(R.drawable.ilop_mine_ic_default_scene);
        // The default scene icon shows while the image loads and also replaces it if the load
        // fails.
        Glide.with(holder.ivSceneImg).load(scene.icon).apply(requestOptions).into(holder.ivSceneImg);
    }

    @Override
    public int getItemCount() {
        // Every held scene gets an item, unlike the fixed eight-slot editing grid.
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<AppWidgetScene> getData() {
        return data;
    }

    public void setData(List<AppWidgetScene> list) {
        // Clears and refills the same list object, so references obtained from getData stay
        // current.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<AppWidgetScene> list) {
        if (list != null) {
            // Example: with 10 scenes held and 5 appended, oriCnt is 10, and items 10 to 14 are
            // announced as inserted. RecyclerView then animates only the new items.
            int oriCnt = data.size();
            data.addAll(list);
            notifyItemRangeInserted(oriCnt, list.size());
        }
    }

    public void setOnAddSceneListener(OnAddSceneListener listener) {
        onAddSceneListener = listener;
    }

    public interface OnAddSceneListener {
        void addScene(int pos);
    }
}
