/*
 * Application entry point that only inherits ILOPApplication's startup behaviour.
 */
package com.aliyun.iot.ilop;

public class MyApplication extends ILOPApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
