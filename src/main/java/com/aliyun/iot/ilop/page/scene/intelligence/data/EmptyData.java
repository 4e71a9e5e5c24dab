/*
 * Holds only a group id, so an empty row or page knows its group.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.data;

import java.io.Serializable;

/**
 * A list item or page extra that carries only the scene group: "0" manual scenes, "1" automations.
 */
public class EmptyData implements Serializable {
    public String groupId;
}
