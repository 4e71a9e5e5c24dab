/*
 * Shows a list of strings as a single-choice RecyclerView. setDataList and setDefaultCheckIndex
 * only set fields that createView reads, so they must be called before createView to take effect.
 * getSelectedIndex asks the adapter and needs createView first.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

public class SingleChoiceView implements AtmosphereQualityView {

    public TextWithChoiceRvAdapter<String> adapter;
    public List<String> mDataList;
    public int defaultCheckIndex = 0;

    @Override
    public View createView(Context context) {

        RecyclerView rv = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.scene_view_rv, null);
        adapter = new TextWithChoiceRvAdapter<String>(mDataList) {
            @Override
            public void convert(String data, TextView textView, ImageView iv) {
                textView.setText(data);
            }
        };
        adapter.bindToRecyclerView(rv);

        // The first check mark goes on defaultCheckIndex, which is 0 unless it was set before this
        // call.
        adapter.setChecked(defaultCheckIndex, true);


        return rv;
    }



    public int getSelectedIndex() {

        return adapter.getCheckedItemPosition();
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList;
    }

    public void setDefaultCheckIndex(int index) {
        defaultCheckIndex = index;
    }
}
