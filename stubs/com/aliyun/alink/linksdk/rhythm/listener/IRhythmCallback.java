// Stand-in for the rhythm SDK's result callback of start/stop/settings calls.
package com.aliyun.alink.linksdk.rhythm.listener;

import org.json.JSONObject;

public interface IRhythmCallback {
    void onSuccess(JSONObject data);

    void onFailure(String msg);
}
