/*
 * Holder for a row inflated from a fixed layout that shows no bound content; update only writes
 * the received data, whatever its type, to the debug log and changes no view on screen.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.util.Log;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;

public class NullViewHolder extends BaseViewHolder {
    public static final String TAG = "NullViewHolder";

    public NullViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_base_list_recycle_null_item;
    }

    @Override
    public void update(Serializable data, int position) {
        Log.d(TAG, "update() called with: data = [" + data + "]");
        if (!(data instanceof EmptyData)){

        }
    }

}
