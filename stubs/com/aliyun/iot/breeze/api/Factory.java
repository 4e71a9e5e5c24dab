// Stand-in for the BLE (Breeze) SDK's factory: BLE is not rebuilt, so the handle it makes only keeps
// the settings it is given.
package com.aliyun.iot.breeze.api;

import android.content.Context;
import android.util.Log;

public class Factory {
    public static IBreeze createBreeze(Context context) {
        return new IBreeze() {
            private Config mConfig;

            @Override
            public void configure(Config config) {
                mConfig = config;
                Log.d("Breeze", "configure debug=" + config.debug + " log=" + config.log + " level=" + config.logLevel);
            }
        };
    }
}
