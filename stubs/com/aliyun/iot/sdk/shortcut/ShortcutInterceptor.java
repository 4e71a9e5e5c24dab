// Stand-in for the shortcut SDK's interceptor: one step of the chain run when a pinned shortcut is opened.
package com.aliyun.iot.sdk.shortcut;

public interface ShortcutInterceptor {
    void intercept(Chain chain);
}
