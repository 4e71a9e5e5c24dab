/*
 * Carries one list index through the edit page's intent, counted without the spacer.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.data;

import java.io.Serializable;

/**
 * Where the edited scene sits in its list, so the list can drop its row after a delete.
 */
public class SceneExtraData implements Serializable {
    public int position;
}
