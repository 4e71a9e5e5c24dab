/*
 * RhythmActivity uses position to index its device list and text as the chosen label.
 */
package com.aliyun.iot.aep.page.debug.rhythm.view;

/**
 * A tapped row of the rhythm device picker: its position, the device's iotId and the row's text.
 */
public interface OnItemClickListener {
    void onItemClick(int position, String iotId, String text);
}
