/*
 * Fills a fixed grid of eight slots used to edit which scenes a widget holds. The first
 * data.size() slots show a scene's tinted icon, its name and a delete button, and the remaining
 * slots show a dotted empty frame. The list in data is changed here through setData, add and swap,
 * each of which tells RecyclerView to redraw, and callers read it back with getData. A tap on
 * delete only reports the slot to the OnDeleteSceneListener; the adapter has no remove method, so
 * changing data after a delete is left to the listener.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.adapter;

import android.annotation.SuppressLint;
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
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class EditableSceneWidgetAdapter extends RecyclerView.Adapter<EditableSceneWidgetAdapter.SceneViewHolder>{

    /**
     * Scenes in slot order: index i fills slot i. The field is public, so a caller that writes to
     * it directly skips the notify calls made below.
     */
    public ArrayList<AppWidgetScene> data = new ArrayList<>();
    public OnDeleteSceneListener onDeleteSceneListener;

    @Override
    public EditableSceneWidgetAdapter.SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ilop_mine_small_component_scene_grid_item, parent, false);
        return new EditableSceneWidgetAdapter.SceneViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final EditableSceneWidgetAdapter.SceneViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument. Any slot at or
        // past data.size() is drawn empty: with three scenes held, slots 3 to 7 are empty.
        if (holder.getAdapterPosition() >= data.size()) {
            // empty slot
            holder.tvSceneAddText.setVisibility(View.INVISIBLE);
            holder.ivSceneDelete.setVisibility(View.INVISIBLE);
            holder.llSceneAddImg.setBackgroundResource(R.drawable.small_component_scene_dotted_line);
            // A recycled holder may still have a scene icon loading. Clearing the Glide request
            // stops that image landing in this empty slot, and the drawable and tint are reset so
            // no earlier scene stays visible.
            Glide.with(holder.ivSceneAddImg).clear(holder.ivSceneAddImg);
            holder.ivSceneAddImg.setImageDrawable(null);
            holder.ivSceneAddImg.setColorFilter(null);
        } else {
            // slot holding a scene
            final AppWidgetScene scene = data.get(holder.getAdapterPosition());
            holder.ivSceneDelete.setVisibility(View.VISIBLE);
            holder.tvSceneAddText.setVisibility(View.VISIBLE);
            holder.llSceneAddImg.setBackgroundResource(R.drawable.small_component_scene);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ilop_mine_ic_default_scene).error(R.drawable.ilop_mine_ic_default_scene);

            // -1 marks "no tint". It stays -1 when iconColor is empty or when Color.parseColor
            // throws on an unrecognised string, and the tint is then removed so a recycled holder
            // does not keep the previous scene's color.
            int iconColorInt = -1;
            if (!TextUtils.isEmpty(scene.iconColor)) {
                try {
                    iconColorInt = Color.parseColor(scene.iconColor);
                } catch (Exception e) {
                }
            }

            if (-1 != iconColorInt) {
                holder.ivSceneAddImg.setColorFilter(iconColorInt, PorterDuff.Mode.SRC_IN);
            } else {
                holder.ivSceneAddImg.setColorFilter(null);
            }

            Glide.with(holder.ivSceneAddImg).load(scene.icon).apply(requestOptions).into(holder.ivSceneAddImg);
            holder.tvSceneAddText.setText(scene.name);
            // The position is read when the button is tapped, not at bind time. After swap moves a
            // holder without rebinding it, the listener still reports the slot the holder now
            // occupies.
            holder.ivSceneDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteSceneListener != null) {
                        onDeleteSceneListener.onDeleteScene(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The grid always has eight slots, whatever data holds. With more than eight scenes, only
        // the first eight are drawn.
        return 8;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(AppWidgetScene scene) {
        if (scene != null) {
            data.add(scene);
            notifyDataSetChanged();
        }
    }

    public ArrayList<AppWidgetScene> getData() {
        return data;
    }

    /**
     * Returns the number of scenes actually held, which can differ from getItemCount because that
     * method always reports eight slots.
     */
    public int getRealItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<AppWidgetScene> list) {
        // Refills the same list object, so a reference taken earlier from getData stays current. A
        // null list leaves every slot empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnDeleteSceneListener(OnDeleteSceneListener listener) {
        onDeleteSceneListener = listener;
    }

    /**
     * Swaps the scenes at two positions.
     * @return false if a position is out of range or the swap fails
     */
    public boolean swap(int firstPos, int secondPos) {
        // Only indexes inside data are accepted, so a scene cannot be swapped into an empty slot.
        // A negative index passes this check, but Collections.swap then throws, and the catch
        // below returns false.
        if (firstPos >= data.size() || secondPos >= data.size()) {
            return false;
        }

        try {
            Collections.swap(data, firstPos, secondPos);
            notifyItemMoved(firstPos, secondPos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivSceneAddImg;
        public ImageView ivSceneDelete;
        public TextView tvSceneAddText;
        public LinearLayout llSceneAddImg;

        public SceneViewHolder(View itemView) {
            super(itemView);
            ivSceneAddImg = itemView.findViewById(R.id.iv_scene_add_img);
            ivSceneDelete = itemView.findViewById(R.id.iv_scene_delete);
            tvSceneAddText = itemView.findViewById(R.id.tv_scene_add_text);
            llSceneAddImg = itemView.findViewById(R.id.ll_scene_add_img);
        }
    }

    /**
     * pos is the slot whose delete button was tapped. It is RecyclerView.NO_POSITION (-1) when the
     * holder is no longer bound to a position.
     */
    public interface OnDeleteSceneListener {
        void onDeleteScene(int pos);
    }

}
