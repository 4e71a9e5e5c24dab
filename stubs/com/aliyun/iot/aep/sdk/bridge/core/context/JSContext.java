// Stand-in for the JS bridge's call context: the page (activity) a bridge call comes from.
package com.aliyun.iot.aep.sdk.bridge.core.context;

import android.app.Activity;

public interface JSContext {
    Activity getCurrentActivity();
}
