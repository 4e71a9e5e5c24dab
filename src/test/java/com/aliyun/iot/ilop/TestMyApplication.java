/*
 * Starts MyApplication with the native loader already in test mode; the call has to come before
 * super.onCreate.
 */
package com.aliyun.iot.ilop;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric runs it (it picks "Test" + the manifest's application class): the test host has no
 * native libraries, so the image library's native loader is put in its test mode before the app starts.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
