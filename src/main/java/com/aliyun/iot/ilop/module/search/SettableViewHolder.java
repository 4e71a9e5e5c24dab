/*
 * Base RecyclerView holder whose subclasses bind one item through setData, given the item, its
 * position and a type value.
 */
package com.aliyun.iot.ilop.module.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SettableViewHolder extends RecyclerView.ViewHolder {

    public SettableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(Object obj, int position, int type);
}
