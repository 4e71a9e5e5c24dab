/*
 * Binds each row of the shared text-with-arrow layout. convert(helper, item) looks up the row's
 * title text and arrow image and passes them to the subclass's four-argument convert, so
 * subclasses never touch view ids.
 */
package com.aliyun.iot.ilop.page.scene.condition.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * List of rows with a text and an arrow that leads on; the subclass fills each row.
 */
public abstract class TextWithArrowRvAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public TextWithArrowRvAdapter(List<T> data) {
        // Every row uses this one layout, where list_item_text_tv must be a TextView and
        // list_item_arrow_iv an ImageView for the casts in convert.
        super(R.layout.scene_list_item_text_with_arrow, data);
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        convert(helper, item, (TextView) helper.getView(R.id.list_item_text_tv),
                (ImageView) helper.getView(R.id.list_item_arrow_iv));
    }

    public abstract void convert(BaseViewHolder helper, T item, TextView titleTextView, ImageView tipIv);
}
