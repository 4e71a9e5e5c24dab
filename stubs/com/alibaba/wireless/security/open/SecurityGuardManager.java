// Stand-in for the security guard: gives the app's data cipher (see DynamicDataEncryptComp).
package com.alibaba.wireless.security.open;

import android.content.Context;

public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;
    private final DynamicDataEncryptComp mDynamic;

    private SecurityGuardManager(Context context) {
        mDynamic = new DynamicDataEncryptComp(context.getPackageName());
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public DynamicDataEncryptComp getDynamicDataEncryptComp() {
        return mDynamic;
    }
}
