/*
 * Keeps the chosen row as one data index in checked, with -1 for none. setChecked updates it and
 * redraws the whole list, and convert shows the mark only on the matching row.
 * setOnItemClickListener wraps the caller's listener so the row is checked first, and passing null
 * still installs the wrapper.
 */
package com.aliyun.iot.ilop.page.scene.condition.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Single-choice list: a tap checks its row (the mark shows on it) and unchecks the others; the
 * subclass fills each row's text.
 */
public abstract class TextWithChoiceRvAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private int checked = -1;

    public TextWithChoiceRvAdapter(List<T> data) {
        super(R.layout.scene_list_item_text_with_choice, data);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setChecked(position, true);
                if (listener != null) {
                    listener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        ImageView mark = helper.getView(R.id.list_item_choice_iv);
        // Adapter positions count header rows, so the header count is subtracted before comparing
        // with checked; e.g. with one header, adapter position 3 is data index 2.
        mark.setVisibility(helper.getAdapterPosition() - getHeaderLayoutCount() == checked ? View.VISIBLE : View.INVISIBLE);
        convert(item, (TextView) helper.getView(R.id.list_item_text_tv), mark);
    }

    public abstract void convert(T item, TextView titleTextView, ImageView tipIv);

    public void setChecked(int position, boolean check) {
        if (check) {
            checked = position;
        } else if (checked == position) {
            checked = -1;
        }
        notifyDataSetChanged();
    }

    public int getCheckedItemPosition() {
        return checked;
    }
}
