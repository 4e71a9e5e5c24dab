package unnamed;

import com.aliyun.iot.ilop.ILog;

/**
 * Log helper of the plugin/page container code; writes through the app's ILog at debug level.
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        ILog.d(tag, msg);
    }
}
