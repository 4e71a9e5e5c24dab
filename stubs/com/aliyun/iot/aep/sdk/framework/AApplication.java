// Stand-in for the SDK's base Application: keeps the running instance for getInstance() and owns the
// per-activity message bus channels that BaseActivity blocks while it is paused.
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AApplication extends Application {
    private static AApplication sInstance;
    private final Bus mBus = new Bus();

    public static AApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    private static int sLastChannelId;

    /** A new channel number for a page's own event listeners (unique in the process). */
    public synchronized int generateChannelID() {
        return ++sLastChannelId;
    }

    public Bus getBus() {
        return mBus;
    }

    /**
     * Message bus with numbered channels, one per activity; an activity blocks its channel while it is paused.
     * Nothing in the app posts to it, so it only keeps which channels are blocked.
     */
    public static class Bus {
        private final Set<Integer> mBlocked = new HashSet<>();

        public synchronized void blockChannel(int channelId, boolean block) {
            if (block) {
                mBlocked.add(channelId);
            } else {
                mBlocked.remove(channelId);
            }
        }

        public synchronized void cancelChannel(int channelId) {
            mBlocked.remove(channelId);
        }
    }
}
