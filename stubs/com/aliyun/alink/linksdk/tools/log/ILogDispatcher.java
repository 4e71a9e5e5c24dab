// Stand-in for the link SDK log's dispatcher hook: ALog hands every line it logs to the installed
// dispatcher (e.g. a disk cache).
package com.aliyun.alink.linksdk.tools.log;

public interface ILogDispatcher {
    /** priority is an android.util.Log priority. */
    void log(int priority, String tag, String message);
}
