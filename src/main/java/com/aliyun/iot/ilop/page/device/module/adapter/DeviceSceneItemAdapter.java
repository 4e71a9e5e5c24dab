/*
 * Shows a list of scenes as RecyclerView items, each with a name and a colored icon, and reports
 * taps on valid scenes to a DeviceSceneActionListener once the press animation finishes. The data
 * list is either refilled by copying (addDeviceSceneList, which refreshes) or replaced by
 * reference (setDatas, which does not refresh). Scenes whose valid flag is false are drawn faded
 * and made unclickable.
 */
package com.aliyun.iot.ilop.page.device.module.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.DensityUtil;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.aliyun.iot.widget.SceneExecutionView;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class DeviceSceneItemAdapter extends RecyclerView.Adapter<DeviceSceneItemAdapter.DeviceItemViewHolder> {

    public DeviceSceneActionListener listener;
    public List<Intelligence> data = new ArrayList<>();
    public DeviceSceneItemAdapter(DeviceSceneActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the adapter's own list, so later edits to the argument do not show; a null
     * argument throws from addAll.
     */
    public void addDeviceSceneList(List<Intelligence> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDeviceSceneList() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if(data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * Does not refresh, so the caller must notify. A non-null list is kept by reference, so later
     * addDeviceSceneList and clearDeviceSceneList calls empty and refill the caller's list itself.
     */
    public void setDatas(List<Intelligence> mList) {
        if(mList == null){
            data.clear();
        } else {
            data = mList;
        }
    }

    @Override
    public void onBindViewHolder(final DeviceItemViewHolder holder, @SuppressLint("RecyclerView") int i) {
        // The first item gets a 5dp left margin and all later items -11dp, which pulls each of
        // them back toward the previous one; at density 3 that is 15px and -33px.
        if (i==0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,
                AApplication.getInstance().getResources().getDisplayMetrics()),0,0,0);
        }else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,-11,
                AApplication.getInstance().getResources().getDisplayMetrics()),0,0,0);
        }
        final Intelligence intelligence = data.get(i);
        holder.bindData(intelligence);
        if (data.get(i).valid){
            // Only valid scenes get a listener. A recycled holder may still carry one from an
            // earlier valid scene, which the clickable flag set below blocks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickAnimation.setAnimation(v, new ClickAnimation.OnClickAnimation() {
                        @Override
                        public void animationStart(Animation animation) {

                        }

                        @Override
                        public void animationRepeat(Animation animation) {

                        }

                        @Override
                        public void animationEnd(Animation animation) {
                            // The action runs only when the press animation ends. It uses the
                            // scene bound to this item, not whatever is at index i then.
                            listener.onDeviceSceneAction(intelligence,i);
                        }
                    });
                }
            });
        }
        // This must follow setOnClickListener, because that call marks the view clickable; it
        // keeps invalid scenes unclickable and their execute view disabled.
        if (intelligence != null && intelligence.valid){
            holder.itemView.setClickable(true);
            holder.ivDeviceExceute.setEnabled(true);
        }else {
            holder.itemView.setClickable(false);
            holder.ivDeviceExceute.setEnabled(false);
        }
    }

    @Override
    public DeviceItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives RecyclerView.LayoutParams, which
        // the cast in onBindViewHolder relies on.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_fragment_item, viewGroup,false);
        return new DeviceItemViewHolder(v);
    }

    public class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDeviceName;
        public ImageView ivDeviceLogo;
        public SceneExecutionView ivDeviceExceute;
        public LinearLayout deviceItemScene;

        /**
         * Child views are looked up once per holder, so each rebind reuses them.
         */
        public DeviceItemViewHolder(View itemView) {
            super(itemView);
            deviceItemScene = itemView.findViewById(R.id.device_item_scene);
            ivDeviceLogo = itemView.findViewById(R.id.iv_device_logo);
            ivDeviceExceute = itemView.findViewById(R.id.iv_device_execute);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
        }

        //将数据和控件绑定
        public void bindData(final Intelligence device) {
            tvDeviceName.setText(device.name);
            // Caps the name at half of DensityUtil.getRealWidth minus 70dp; for 1080px at density
            // 3 that is 540 - 210 = 330px.
            tvDeviceName.setMaxWidth((int)(DensityUtil.getRealWidth(itemView.getContext())/2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, itemView.getContext().getResources().getDisplayMetrics())));
            SceneIconLoadUtils.loadSceneIconS(itemView.getContext(),ivDeviceLogo,device.icon,device.iconColor);
            // The lighter text and 40% icon opacity for invalid scenes match the disabled click
            // state set in onBindViewHolder.
            if (device.valid){
                tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.home_color_333333));
                ivDeviceLogo.setAlpha(1f);
            }else {
                tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
                ivDeviceLogo.setAlpha(0.4f);
            }
        }

    }

    public interface DeviceSceneActionListener {
        /**
         * Receives the bound scene and the position it had when it was bound.
         */
        void onDeviceSceneAction(Intelligence device,int position);
    }
}
