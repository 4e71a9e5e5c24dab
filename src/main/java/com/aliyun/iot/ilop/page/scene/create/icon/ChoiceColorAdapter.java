/*
 * Shows a grid of color swatches backed by a shared list of ChoiceIconColorBean. Each swatch is an
 * inner circle in the bean's color and an outer ring in its background color, and the ring shows
 * only while the bean is flagged selected. Taps go out as positions to a
 * SceneRecyclerViewItemClickListener. The adapter changes no selection itself, so the caller must
 * flip the beans' flags, update selectIndx and notify the adapter before the ring moves.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.scene.widget.ChoiceColorView;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

public class ChoiceColorAdapter extends RecyclerView.Adapter<ChoiceColorAdapter.ViewHolder> {

    public List<ChoiceIconColorBean> beans;



    /**
     * Index of the selected bean, with -1 meaning none. Binding never reads it and draws from each
     * bean's own flag; the caller reads it back to find the bean to clear.
     */
    public int selectIndx = -1;

    public int getSelectIndx() {
        return selectIndx;
    }
    public void setSelectIndx(int selectIndx) {
        this.selectIndx = selectIndx;
    }
    public ChoiceColorAdapter(List<ChoiceIconColorBean> beans) {
        this.beans = beans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_recycle_item_choice_color_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.onBindViewHolder(i);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ChoiceColorView choiceColorInView;
        public ChoiceColorView choiceColorOutView;
        public View choiceColorRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceColorRootView = itemView.findViewById(R.id.choiceColorRootView);
            choiceColorInView = itemView.findViewById(R.id.choiceColorInView);
            choiceColorOutView = itemView.findViewById(R.id.choiceColorOutView);
        }

        /**
         * A new click listener is attached on every bind, so the captured position matches the
         * item this holder now shows. The listener field is read at click time, so one set after
         * binding still gets taps.
         */
        public void onBindViewHolder(final int position) {
            choiceColorRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sceneRecyclerViewItemClickListener!=null) {
                        sceneRecyclerViewItemClickListener.onItemClick(position);
                    }
                }
            });
            if(beans.get(position).isSelect()){
                choiceColorOutView.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the ring's layout space reserved.
                choiceColorOutView.setVisibility(View.INVISIBLE);
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // both colors of every bean must be valid #RRGGBB or #AARRGGBB strings.
            choiceColorInView.setCircleColor(Color.parseColor(beans.get(position).getColor()));
            choiceColorOutView.setCircleColor(Color.parseColor(beans.get(position).getBgColor()));
        }
    }

    public SceneRecyclerViewItemClickListener sceneRecyclerViewItemClickListener;
    public void setSceneRecyclerViewItemClickListener(SceneRecyclerViewItemClickListener sceneRecyclerViewItemClickListener) {
        this.sceneRecyclerViewItemClickListener = sceneRecyclerViewItemClickListener;
    }


}
