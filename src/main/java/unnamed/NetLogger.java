/*
 * Static console logger whose lines hold a timestamp, the calling file, method and line, the tag
 * and the message. log writes to standard output and logError writes to standard error, and the
 * enabled flag turns both off.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetLogger {
    
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static boolean enabled = true;
    public static void info(String msg) {
        // Because of this extra call, frame 2 as read by log is info itself, so these lines name
        // info as the caller.
        log("[NetworkCore]", msg);
    }
    
    public static void log(String tag, String msg) {
        if (enabled) {
            String caller = null;
            try {
                // frame 2 is the caller of this method
                StackTraceElement stack = Thread.currentThread().getStackTrace()[2];
                caller = "["+ stack.getFileName() + "] - " + stack.getMethodName() 
                        + "("+ stack.getLineNumber() +")";
            } catch (Exception e) {
            }
            // If the stack lookup throws, caller stays null and the line shows null in its place.
            System.out.println(dateFormat.format(new Date()) + " - " + caller + ":" 
                    + tag + ":" + msg);
        }

    }
    
    public static void logError(String tag, String msg) {
        if (enabled) {
            String caller = null;
            try {
                // frame 2 is the caller of this method
                StackTraceElement stack = Thread.currentThread().getStackTrace()[2];
                caller = "["+ stack.getFileName() + "] - " + stack.getMethodName()
                        + "("+ stack.getLineNumber() +")";
            } catch (Exception e) {
            }

            System.err.println(dateFormat.format(new Date()) + " - " + caller + ":" + tag + ":" + msg);
        }

    }

}
