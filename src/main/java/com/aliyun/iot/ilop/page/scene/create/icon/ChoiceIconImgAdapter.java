/*
 * Shows the scene icons as a grid, each an image on a button whose selected state follows the
 * bean's select flag. Taps go out as positions to a SceneRecyclerViewItemClickListener. The caller
 * must update the flags and selectIndx and notify the adapter for a change to show.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

public class ChoiceIconImgAdapter extends RecyclerView.Adapter<ChoiceIconImgAdapter.ViewHolder> {

    /**
     * Selected position, with -1 for none. Rendering reads each bean's flag instead; the caller
     * uses this value to find the bean to clear.
     */
    public int selectIndx = -1;
    public List<ChoiceIconImgBean> iconImgBeans;

    public ChoiceIconImgAdapter(List<ChoiceIconImgBean> iconImgBeans) {
        this.iconImgBeans = iconImgBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_recycle_item_choice_icon_img_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.onBindViewHolder(i);
    }

    @Override
    public int getItemCount() {
        return iconImgBeans.size();
    }

    public int getSelectIndx() {
        return selectIndx;
    }

    public void setClickListener(SceneRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SceneRecyclerViewItemClickListener clickListener;

    public void setSelectIndx(int selectIndx) {
        this.selectIndx = selectIndx;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View choiceIconRootView;
        public View choiceIconBtn;
        public ImageView choiceIconIV;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceIconRootView = itemView.findViewById(R.id.choiceIconRootView);
            choiceIconBtn = itemView.findViewById(R.id.choiceIconBtn);
            choiceIconIV = itemView.findViewById(R.id.choiceIconIV);
        }

        public void onBindViewHolder(final int position) {
            // Selection comes from the bean, so a cell changes look only after its flag changes
            // and the item is rebound.
            choiceIconBtn.setSelected(iconImgBeans.get(position).isSelect());
            choiceIconIV.setImageResource(iconImgBeans.get(position).getId());
            // Each bind replaces the listener, so the captured position follows the holder's
            // current item. With no listener set, taps are ignored.
            choiceIconRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
