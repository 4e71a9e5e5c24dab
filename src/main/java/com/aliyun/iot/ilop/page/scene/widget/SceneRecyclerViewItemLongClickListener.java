/*
 * A single-method callback that takes the adapter position of the pressed row.
 */
package com.aliyun.iot.ilop.page.scene.widget;

/**
 * Told when a row of a scene editor's list is long-pressed; true when it handled the press.
 */
public interface SceneRecyclerViewItemLongClickListener {
    boolean onItemLongClick(int position);
}
