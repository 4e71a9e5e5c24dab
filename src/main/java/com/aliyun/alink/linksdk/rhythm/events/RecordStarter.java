/*
 * Result object for starting a recording: it logs and stores the success flag and the message,
 * then converts the message into a JSONObject through RhythmBusiness.objectToJson.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.tools.ALog;

import org.json.JSONObject;

public class RecordStarter {
    public static final String TAG = "RecordEvent";
    public boolean succeed;
    public String msg;
    public JSONObject result;

    public RecordStarter(boolean succeed, String msg) {
        ALog.d(TAG, "RecordStarter succeed: " + succeed + ", msg: " + msg);
        this.succeed = succeed;
        this.msg = msg;
        result = RhythmBusiness.objectToJson(msg);
    }
}
