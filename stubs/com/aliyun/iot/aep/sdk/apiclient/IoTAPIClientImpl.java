// Stand-in for the SDK API client's implementation singleton: the default host and the trackers the client tells of
// each request, answer and failure (IoTAPIClient calls them on its thread).
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IoTAPIClientImpl {
    /** The in-process cloud has no address; this names it in logs. */
    public static final String DEFAULT_HOST = "localhost";

    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();

    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public String getDefaultHost() {
        return DEFAULT_HOST;
    }

    public void registerTracker(Tracker tracker) {
        trackers.add(tracker);
    }

    List<Tracker> trackers() {
        return trackers;
    }

    public static void resetForTests() {
        INSTANCE.trackers.clear();
    }
}
