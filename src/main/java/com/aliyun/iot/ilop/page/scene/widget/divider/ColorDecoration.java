/*
 * Both values are asked for per position, so each row can have its own band.
 */
package com.aliyun.iot.ilop.page.scene.widget.divider;

/**
 * Height and colour of the band drawn above each list row.
 */
public interface ColorDecoration {
    int getHeight(int position);

    int getColor(int position);
}
