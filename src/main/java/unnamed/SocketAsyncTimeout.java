/*
 * Closes the watched socket when the okio timeout fires, which interrupts blocked reads and
 * writes, and reports the timeout as a SocketTimeoutException.
 */
package unnamed;

import okio.AsyncTimeout;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketAsyncTimeout extends AsyncTimeout {
    public final Socket socket;

    public SocketAsyncTimeout(Socket socketIn) {
        socket = socketIn;
    }

    @Override
    public IOException newTimeoutException(IOException ioe) {
        // The cause is attached only when one is given, so a timeout with no underlying error has
        // no cause.
        InterruptedIOException ret = new SocketTimeoutException("timeout");
        if (ioe != null) {
            ret.initCause(ioe);
        }
        return ret;
    }

    @Override
    public void timedOut() {
        // Close failures are logged rather than thrown. An AssertionError is swallowed only when
        // SocketUtil.isAndroidGetsocknameError accepts it, and is rethrown otherwise.
        try {
            socket.close();
        } catch (Exception e) {
            SocketUtil.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            if (SocketUtil.isAndroidGetsocknameError(e)) {
                SocketUtil.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            } else {
                throw e;
            }
        }
    }
}
