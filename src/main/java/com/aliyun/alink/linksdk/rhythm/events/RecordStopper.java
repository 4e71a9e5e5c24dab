/*
 * Result object for stopping a recording: it keeps the success flag and the message and converts
 * the message to JSON through RhythmBusiness.objectToJson, without logging.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;

import org.json.JSONObject;

public class RecordStopper {
    public static final String TAG = "RecordEvent";
    public boolean succeed;
    public String msg;
    public JSONObject result;

    public RecordStopper(boolean succeed, String msg) {
        this.succeed = succeed;
        this.msg = msg;
        result = RhythmBusiness.objectToJson(msg);
    }
}
