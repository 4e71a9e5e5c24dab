/*
 * Binds Intelligence rows to the choose-scene layout and tracks a single checked index. The
 * wrapped click listener sets that index before calling the caller's listener. convert shows the
 * check mark only on the row whose position, adjusted for header rows, equals the index.
 */
package com.aliyun.iot.ilop.page.scene.action.scene;

import android.view.View;
import android.widget.ImageView;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Scenes or automations to pick one from: a tap checks an enabled row (greyed rows, already used,
 * can't be picked); the check mark shows when asked for.
 */
public class ChooseSceneAdapter extends BaseQuickAdapter<Intelligence, BaseViewHolder> {
    private boolean needShowCheckImg = true;
    /**
     * -1 means nothing is checked. Otherwise the value is an index into the adapter's data, not
     * counting header rows.
     */
    private int checkedItemIndex = -1;

    public ChooseSceneAdapter(List<Intelligence> data) {
        super(R.layout.scene_list_item_choose_scene, data);
    }

    public void setNeedShowCheckImg(boolean needShowCheckImg) {
        this.needShowCheckImg = needShowCheckImg;
    }

    public int getCheckedItemIndex() {
        return checkedItemIndex;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a disabled row clears any earlier check rather than keeping it: row 2
                // checked, then a tap on disabled row 5, gives -1. The whole list is redrawn so
                // the old mark disappears.
                checkedItemIndex = getData().get(position).enable ? position : -1;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, Intelligence item) {
        helper.setText(R.id.choose_scene_name_tv, item.name);
        SceneIconLoadUtils.loadSceneIcon(helper.itemView.getContext(),
                (ImageView) helper.getView(R.id.choose_scene_icon_iv), item.icon, item.iconColor);
        // Disabled rows stay tappable but are drawn at 40% opacity.
        helper.itemView.setAlpha(item.enable ? 1f : 0.4f);
        // Subtracting the header rows turns the holder's adapter position back into a data index
        // that can be compared with checkedItemIndex.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.setVisible(R.id.choose_scene_check_iv, needShowCheckImg && position == checkedItemIndex);
    }
}
