/*
 * Holds a java.util.logging logger and a check that tells the platform's getsockname
 * AssertionError apart from other assertion failures.
 */
package unnamed;

import java.util.logging.Logger;

/**
 * Logging and error checks for socket timeouts (SocketAsyncTimeout).
 */
public final class SocketUtil {
    public static final Logger logger = Logger.getLogger(SocketUtil.class.getName());

    /**
     * Android throws an AssertionError whose message names getsockname when a socket is closed
     * while it is read (a platform bug); that one is logged, not rethrown.
     */
    public static boolean isAndroidGetsocknameError(AssertionError e) {
        // All three conditions must hold: a cause, a message, and the text "getsockname failed"
        // inside that message.
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
