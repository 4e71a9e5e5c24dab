/*
 * BaseQuickAdapter that draws each ConditionType row: its icon, name and description, an alpha of
 * 0.4 for disabled entries, and a divider hidden on the last row.
 */
package com.aliyun.iot.ilop.page.scene.condition;

import android.widget.ImageView;

import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @desc 添加条件适配器
 */

public class AddConditionAdapter extends BaseQuickAdapter<ConditionType, BaseViewHolder> {
    public AddConditionAdapter(List<ConditionType> data) {
        super(R.layout.scene_list_item_add_condition, data);
    }

    /**
     * Runs for each row as it is bound. The divider visibility is set in both branches because
     * holders are recycled and would otherwise keep the previous row's state.
     */
    @Override
    public void convert(BaseViewHolder helper, ConditionType item) {
        ImageView iconIv = (ImageView) helper.getView(R.id.list_item_add_condition_iv);
        // The icon field holds a drawable resource id written as a decimal string, and parseInt
        // turns it back into an id. A non-numeric value would throw NumberFormatException.
        iconIv.setImageResource(Integer.parseInt(item.getIcon()));

        helper.setText(R.id.list_item_add_condition_name_tv, item.getName());
        helper.setText(R.id.list_item_add_condition_description_tv, item.getDescription());
        helper.itemView.setAlpha(item.isEnable() ? 1f : 0.4f);
        //最后一个item隐藏分割线
        if (helper.getAdapterPosition() == getItemCount() + getHeaderLayoutCount() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            helper.setVisible(R.id.divider, true);
        }
    }
}
