/*
 * setInset gets the row position and the band's rectangle, which it changes in place.
 */
package com.aliyun.iot.ilop.page.scene.widget.divider;

import android.graphics.Rect;

/**
 * A colour band that is drawn inset: it shrinks the band's rectangle of a row.
 */
public interface InsetColorDecoration extends ColorDecoration {
    void setInset(int position, Rect rect);
}
