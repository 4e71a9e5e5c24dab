/*
 * Fixed log-server port, and the device-log directory, resolved from the application instance when
 * this class first loads.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Where the phone's log server listens and where device logs are written.
 */
public class LogConfig {
    public static final int LOG_UPDATE_PORT = 8686;
    public static String DEVICE_LOG_FILEPath = AApplication.getInstance().getFilesDir() + "/DeviceLog/";
}
