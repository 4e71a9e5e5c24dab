/*
 * Each Builder setter stores one string under a fixed key. build hands a copy of that map to a new
 * track, and sendUT writes the map to the SDK debug log under TAG.
 */
package com.aliyun.iot.ilop.page.ut;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracking of a Zigbee sub-device join: the steps' times and the outcome, sent as one event.
 */
public class ZigbeeLinkUserTrack {
    public static final String TAG = "ZigbeeLinkUserTrack";
    /**
     * Set only in the constructor and never changed; nothing outside the class reads it.
     */
    private final Map<String, String> values;

    private ZigbeeLinkUserTrack(Map<String, String> values) {
        this.values = values;
    }

    public void sendUT() {
        // LinkedHashMap prints as {key=value, ...} in the order the keys were first set.
        ALog.d(TAG, "sendUT " + values);
    }

    public static class Builder {
        /**
         * Keeps the order of insertion. Setting a key again replaces its value but keeps its first
         * position; a null value is kept under its key.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder startTimeBinding(String value) {
            values.put("startTimeBinding", value);
            return this;
        }

        public Builder eventName(String value) {
            values.put("eventName", value);
            return this;
        }

        public Builder sdkVersion(String value) {
            values.put("sdkVersion", value);
            return this;
        }

        public Builder netType(String value) {
            values.put("netType", value);
            return this;
        }

        public Builder pk(String value) {
            values.put("pk", value);
            return this;
        }

        public Builder startTimePermit(String value) {
            values.put("startTimePermit", value);
            return this;
        }

        public Builder endTimePermit(String value) {
            values.put("endTimePermit", value);
            return this;
        }

        public Builder pResult(String value) {
            values.put("pResult", value);
            return this;
        }

        public Builder errorCode(String value) {
            values.put("errorCode", value);
            return this;
        }

        public Builder endTimeBinding(String value) {
            values.put("endTimeBinding", value);
            return this;
        }

        public Builder topoAddStatus(String value) {
            values.put("topoAddStatus", value);
            return this;
        }

        public Builder startTimeBind(String value) {
            values.put("startTimeBind", value);
            return this;
        }

        public Builder endTimeBind(String value) {
            values.put("endTimeBind", value);
            return this;
        }

        public Builder subErrorCode(String value) {
            values.put("subErrorCode", value);
            return this;
        }

        public ZigbeeLinkUserTrack build() {
            // Copies the map, so builder calls made later don't change a track that was already
            // built.
            return new ZigbeeLinkUserTrack(new LinkedHashMap<>(values));
        }
    }
}
