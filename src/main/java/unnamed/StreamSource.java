/*
 * Okio-style reading contract: read up to byteCount bytes into a Buffer, expose a Timeout, and
 * close.
 */
package unnamed;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.IOException;

public interface StreamSource extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer buffer, long byteCount) throws IOException;

    Timeout timeout();
}
