package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Sources are Closeable, so try-with-resources can release them; close may throw.
 */
public interface StreamSource extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer2 buffer, long byteCount);

    SourceTimeout timeout();
}
