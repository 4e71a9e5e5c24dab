package com.aliyun.iot.aep.sdk.shortcut.external.callback;

import unnamed.B;
import unnamed.p;
import unnamed.r;
import unnamed.s;

/**
 * All hooks except onDestroy are empty, so subclasses override only the events they need.
 */
public class ActivityLifecycleObserver implements r {

    @B(value = p.a.ON_DESTROY)
    public void onDestroy(s owner) {
        // Subclasses overriding onDestroy call super to keep this call.
        owner.getLifecycle().b(this);
    }

    @B(p.a.ON_CREATE)
    public void onCreate(s owner) {
    }

    @B(p.a.ON_PAUSE)
    public void onPause(s owner) {
    }

    @B(p.a.ON_RESUME)
    public void onResume(s owner) {
    }

    @B(p.a.ON_START)
    public void onStart(s owner) {
    }

    @B(p.a.ON_STOP)
    public void onStop(s owner) {
    }
}
