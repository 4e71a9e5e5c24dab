/*
 * Event named BoneRhythmState that reports whether rhythm is stopped or running, optionally tagged
 * with a group id, a device id and a message. apply changes this instance and returns a small
 * AbstractEvent view that reads back through it. That view therefore reflects any later change to
 * the same StateEvent.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import android.text.TextUtils;

import org.json.JSONObject;

public class StateEvent implements AbstractEvent {
    /**
     * eventName
     */
    public static final String NAME = "BoneRhythmState";
    /**
     * Only 0 and 2 are named here, and rhythmState is stored as given, without a range check.
     */
    public int rhythmState = STATE_STOP;
    public String groupId = null;
    public String iotId = null;
    public String message = null;

    public static final int STATE_STOP = 0;
    public static final int STATE_RUNNING = 2;

    public StateEvent() {
    }

    public AbstractEvent apply(int state) {
        return apply(state, null);
    }

    public AbstractEvent apply(int state, String message) {
        this.rhythmState = state;
        this.message = message;
        // The anonymous wrapper keeps no copy of the state. Calling apply again after posting a
        // wrapper changes what that earlier wrapper's json() returns.
        return new AbstractEvent() {
            @Override
            public String name() {
                return StateEvent.this.name();
            }

            @Override
            public JSONObject json() {
                return StateEvent.this.json();
            }
        };
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public JSONObject json() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject rhythm = new JSONObject();
            rhythm.put("rhythmState", rhythmState);
            if (groupId != null) {
                rhythm.put("groupId", groupId);
            }
            if (iotId != null) {
                rhythm.put("iotId", iotId);
            }
            // message goes at the top level beside "data", not inside it, and is dropped when null
            // or empty.
            if (!TextUtils.isEmpty(message)) {
                jsonObject.put("message", message);
            }

            jsonObject.put("data", rhythm);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }
}
