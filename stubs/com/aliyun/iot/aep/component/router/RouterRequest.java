// Stand-in for the SDK router's request: one URL on its way through the router's interceptors.
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

public class RouterRequest {
    final Context context;
    final String url;
    final Bundle bundle;
    final boolean forResult;
    final int requestCode;

    public RouterRequest(Context context, String url, Bundle bundle, boolean forResult, int requestCode) {
        this.context = context;
        this.url = url;
        this.bundle = bundle;
        this.forResult = forResult;
        this.requestCode = requestCode;
    }

    public String getUrl() {
        return url;
    }
}
