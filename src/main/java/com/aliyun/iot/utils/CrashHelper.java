/*
 * Provides crash-reporting entry points whose bodies are all empty, so calling init, onExit or
 * nativeCrash has no effect.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.os.Bundle;

public class CrashHelper {

    public static final String TAG = "CrashHelper";

    public static void init(final Context context,final String channel,final Bundle bundle,final boolean isDebug) {
    }

    public static void onExit(){
    }

    public static void nativeCrash(int type){
    }
}
