// Stand-in for the camera SDK's entry point: the virtual cameras, one per iotId, each keeping its alarm pictures and
// alarm plans (IPCDevice). Answers come on the SDK's own background thread, as the real SDK's do.
package com.aliyun.iotx.linkvisual.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class IPCManager {
    private static IPCManager instance;
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ipc-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, IPCDevice> devices = new HashMap<>();

    public static synchronized IPCManager getInstance() {
        if (instance == null) {
            instance = new IPCManager();
        }
        return instance;
    }

    /** The camera with this iotId (a new one, with nothing on it, on first use). */
    public synchronized IPCDevice getDevice(String iotId) {
        IPCDevice device = devices.get(iotId);
        if (device == null) {
            device = new IPCDevice(iotId);
            devices.put(iotId, device);
        }
        return device;
    }

    /** Waits until every answer sent so far has been delivered. */
    public static void awaitIdleForTests() throws Exception {
        EXECUTOR.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
