/*
 * Routes tagged log messages to a replaceable Logger when one is set, and to ILog otherwise. log()
 * is an alias of info(), which writes at debug level; error() writes at error level.
 */
package unnamed;

import com.aliyun.iot.ilop.ILog;

/**
 * Log helper of the plugin/page container code; writes through the logger set at plugin start-up,
 * else through the app's ILog.
 */
public class LogUtil {
    private static volatile Logger logger;

    public static void setLogger(Logger value) {
        logger = value;
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        // The volatile field is read once into a local, so a concurrent setLogger(null) cannot
        // slip in between the null check and the call.
        Logger current = logger;
        if (current != null) {
            current.d(tag, msg);
        } else {
            ILog.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Logger current = logger;
        if (current != null) {
            current.e(tag, msg);
        } else {
            ILog.e(tag, msg);
        }
    }
}
