/*
 * Every overload builds a new SceneEventMessage with a type, a message and a subType, adds
 * extraData in the four-argument form, and posts it on the default EventBus instance, where its
 * subscribers receive it.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.model.SceneEventMessage;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Builds a SceneEventMessage and posts it through EventBus.
 */
public class EventBusUtils {

    public static final String TAG = "EventBusUtils";

    public static void postSticky(String type, String message) {
        // The two-argument form passes a null subType.
        postSticky(type, message, null);
    }

    public static void postSticky(String type, String message, String message1) {
        ALog.d(TAG, "postSticky() called with: type = [" + type + "], message = [" + message + "], subType = [" + message1 + "]");
        SceneEventMessage eventMessage = new SceneEventMessage();
        eventMessage.type = type;
        eventMessage.message = message;
        eventMessage.subType = message1;
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Unlike the three-argument form, this one does not log before posting.
     */
    public static void postSticky(String type, String message, String message1, Map data) {
        SceneEventMessage eventMessage = new SceneEventMessage();
        eventMessage.type = type;
        eventMessage.message = message;
        eventMessage.subType = message1;
        eventMessage.extraData = data;
        EventBus.getDefault().post(eventMessage);
    }

}
