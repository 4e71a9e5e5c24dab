// Stand-in for the JS bridge's service base: remembers whether the service was initialised.
package com.aliyun.iot.aep.sdk.bridge.base;

import android.content.Context;

public class BaseBoneService {
    private boolean isBoneInit;

    public void onInitialize(Context context) {
        isBoneInit = true;
    }

    public void onDestroy() {
        isBoneInit = false;
    }
}
