// Stand-in for a JS bridge service: handles a call by method name (false when it has no such method), and is told
// when the bridge initialises and destroys it.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;

public interface BoneService {
    boolean onCall(JSContext jsContext, BoneCall call, BoneCallback callback);

    void onDestroy();

    void onInitialize(Context context);
}
