/*
 * A single-method callback that takes the adapter position of the tapped row.
 */
package com.aliyun.iot.ilop.page.scene.widget;

/**
 * Told when a row of a scene editor's list is tapped.
 */
public interface SceneRecyclerViewItemClickListener {
    void onItemClick(int position);
}
