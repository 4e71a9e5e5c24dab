/*
 * position is the adapter position read at the moment the row was tapped.
 */
package com.aliyun.iot.ilop.module.manual;

/** A tap on a row of the category lists; data is the row's item. */
public interface OnItemClickListener {
    void onItemClick(Object data, int position);
}
