/*
 * Drives a vertical category menu where each ManualRootData row shows its category name and an
 * icon chosen by category key. The icon is tinted, and the row's text and background are styled,
 * to mark the row at curPos as selected. addCategory replaces the whole list. Taps pass the row's
 * data and position to the listener, but a tap does not move curPos; setOnItemPosition must be
 * called for the highlight to follow. Changing the selection rebinds every row, because the rows
 * beside the selected one also change shape.
 */
package com.aliyun.iot.ilop.module.manual.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.module.manual.OnItemClickListener;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.utils.SceneDrawableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;

public class DeviceLeftAdapter extends RecyclerView.Adapter<DeviceLeftAdapter.DeviceLeftViewHolder>{

    public int curPos;
    public List<ManualRootData> list;
    public OnItemClickListener listener;

    /**
     * Maps a category key to its icon drawable. The empty-string key holds the fallback icon that
     * getBg uses for any key not listed here.
     */
    public static Map<String, Integer> RESOURCE_MAP = new HashMap<>();
    static {
        RESOURCE_MAP.put("Electrical&Lighting",R.drawable.ic_device_add_category_root_light_svg);
        RESOURCE_MAP.put("Environment",R.drawable.ic_device_add_category_root_env_svg);
        RESOURCE_MAP.put("HomeSecurity",R.drawable.ic_device_add_category_root_security_svg);
        RESOURCE_MAP.put("MajorAppliance",R.drawable.ic_device_add_category_root_appliances_svg);
        RESOURCE_MAP.put("KitchenAppliance",R.drawable.ic_device_add_category_root_kitch_svg);
        RESOURCE_MAP.put("Networking",R.drawable.ic_device_add_category_root_wifi_svg);
        RESOURCE_MAP.put("Health",R.drawable.ic_device_add_category_root_health_svg);
        RESOURCE_MAP.put("Entertainment",R.drawable.ic_device_add_category_root_entertainment_svg);
        RESOURCE_MAP.put("",R.drawable.ic_device_add_category_root_more_svg);
    }

    /**
     * Looks up the icon for a category key. For example, "Health" gives the health icon, while an
     * unlisted key such as "Garden", or a null key, gives the drawable stored under "".
     */
    private Drawable getBg(View view, String key) {
        int id;
        if (RESOURCE_MAP.containsKey(key)) {
            id = RESOURCE_MAP.get(key);
        } else {
            id = RESOURCE_MAP.get("");
        }
        return view.getResources().getDrawable(id);
    }

    /**
     * Starts with the first row selected and no categories.
     */
    public DeviceLeftAdapter() {
        curPos = 0;
        list = new ArrayList<>();
    }

    /**
     * 添加所有子项
     */
    public void addCategory(List<ManualRootData> right){
        // The list is cleared before the empty check, so passing null or an empty list empties the
        // menu instead of keeping the old categories.
        list.clear();
        if (CollectionUtils.isEmpty(right)){
            this.notifyDataSetChanged();
            return;
        }
        list.addAll(right);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClick(OnItemClickListener listener){
        this.listener = listener;
    }

    public void setOnItemPosition(int position){
        this.curPos = position;
        // Rebinds every row rather than only the old and new selection, because the rows directly
        // above and below the selected row also change their background.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DeviceLeftViewHolder holder, final int position) {
        ManualRootData data = list.get(position);
        // bindData first applies a neutral grey tint. The branches below replace that icon with
        // the selected or unselected tint, so the final look depends on curPos.
        holder.bindData(data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured when the row was bound, together with
                // the data at that index.
                listener.onItemClick(list.get(position),position);

            }
        });
        Drawable bg = getBg(holder.itemView, data.getCategoryKey());

        // The selected row gets the accent colour on its icon and text, bold text and a white
        // background.
        if(curPos == position){
            int select = holder.tvName.getResources().getColor(R.color.color_custom_action);
            Drawable nbg = SceneDrawableHelper.tintDrawable(bg,select);
            holder.ivLogo.setImageDrawable(nbg);
            holder.tvName.setTextColor(select);
            holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_white));
        } else {
            int s = holder.tvName.getResources().getColor(R.color.deviceadd_sub_text_999999);
            Drawable nbg = SceneDrawableHelper.tintDrawable(bg,s);
            holder.ivLogo.setImageDrawable(nbg);
            holder.tvName.setTextColor(s);
            holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Unselected rows take a background from their place relative to the selection. If
            // curPos is 3, row 2 gets the unselect_bottom shape, row 4 the unselect_top shape,
            // rows 1 and 5 the flat F6F6F6 colour, and row 0 the unselect_top shape. Row 0 gets
            // the plain unselect shape only when it sits directly above a selection at 1.
            if(position == 0){
                if(curPos == 1){
                    holder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.deviceadd_shape_left_item_unselect));
                }else{
                    holder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.deviceadd_shape_left_item_unselect_top));
                }
            } else if(curPos - 1 == position) {
                holder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.deviceadd_shape_left_item_unselect_bottom));
            } else if(curPos + 1 == position){
                holder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.deviceadd_shape_left_item_unselect_top));
            } else {
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.deviceadd_title_bg_F6F6F6));
            }
        }
    }

    @Override
    public DeviceLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.deviceadd_view_left_item, parent, false);
        return new DeviceLeftViewHolder(view);
    }

    public class DeviceLeftViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivLogo;
        public TextView tvName;

        public DeviceLeftViewHolder(View view) {
            super(view);
            ivLogo =view.findViewById(R.id.iv_logo);
            tvName = view.findViewById(R.id.tv_name);
        }

        /**
         * Sets the name and a grey-tinted category icon. onBindViewHolder then overrides the icon
         * tint for the current selection state.
         */
        public void bindData(ManualRootData manualRootData) {
            tvName.setText(manualRootData.getCategoryName());
            int nc = tvName.getResources().getColor(R.color.deviceadd_color_c4c4c4);
            Drawable bg = getBg(tvName,manualRootData.getCategoryKey());
            Drawable drawable = SceneDrawableHelper.tintDrawable(bg,nc);
            ivLogo.setImageDrawable(drawable);
        }
    }

}
