/*
 * Interface that every bus event implements, giving its name and a JSONObject view.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import org.json.JSONObject;

/**
 * Event on the rhythm bus: a name subscribers filter on and its JSON form.
 */
public interface AbstractEvent {
    String name();

    JSONObject json();
}
