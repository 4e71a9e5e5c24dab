// Stand-in for the SDK log's cloud sink hook: ALog hands every line it logs to the installed sink.
package com.aliyun.iot.aep.sdk.log;

public interface ILogCloud {
    /** priority is an android.util.Log priority (Log.DEBUG ... Log.ERROR). */
    void log(int priority, String tag, String msg);
}
