// Stand-in for the SDK's OpenAccount login adapter that the app installs into LoginBusiness; it holds the
// application context for the login it will run. The login itself runs through the OpenAccount stand-in (see LoginBusiness).
package com.aliyun.iot.aep.sdk.login.oa;

import android.content.Context;

public class OALoginAdapter {
    private final Context context;

    public OALoginAdapter(Context context) {
        this.context = context.getApplicationContext();
    }
}
