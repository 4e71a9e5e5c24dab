/*
 * Holds one process-wide on/off flag for cloud log publishing; setEnabled logs the new state
 * through ILog before storing it.
 */
package unnamed;

import com.aliyun.iot.ilop.ILog;

/**
 * On/off switch of the cloud log channel (log lines published over MQTT by LogUploader); ILog.initLog
 * turns it on when cloud logging is enabled.
 */
public class RpcManager {
    public static final String TAG = "RpcManager";
    private static final RpcManager INSTANCE = new RpcManager();

    /**
     * Volatile so that a change made on one thread is seen by the others.
     */
    private volatile boolean enabled;

    public static RpcManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        ILog.d(TAG, "log rpc " + (enabled ? "on" : "off"));
        this.enabled = enabled;
    }
}
