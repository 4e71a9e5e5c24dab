/*
 * A bounded in-memory pipe that moves bytes from one writing thread to one reading thread through
 * a single shared okio Buffer. The buffer is both the data store and the monitor for all state.
 * Writers block while it holds maxBufferSize bytes, and readers block while it is empty. Every
 * change in data or closed state calls notifyAll so the other side rechecks. Closing the sink lets
 * the reader drain what remains and then get -1, while closing the source makes pending and later
 * writes fail. Each side's Timeout bounds its own waits.
 */
package unnamed;

import okio.Buffer;
import okio.Timeout;
import okio.Sink;

import java.io.IOException;

public final class Pipe {
    /**
     * The constructor rejects values below 1, which ensures a reader's drain always frees capacity
     * for a waiting writer.
     */
    public final long maxBufferSize;
    /**
     * Guards both closed flags as well as the data; every read, write, flush and close
     * synchronizes on it.
     */
    public final Buffer buffer = new Buffer();
    /**
     * Both flags are changed only under the buffer lock and are never reset once set.
     */
    public boolean sourceClosed;
    public boolean sinkClosed;
    public final Sink sink = new PipeSink();
    public final StreamSource source = new PipeSource();

    public Pipe(long maxBufferSize) {
        if (maxBufferSize < 1) {
            throw new IllegalArgumentException("maxBufferSize < 1: " + maxBufferSize);
        }
        this.maxBufferSize = maxBufferSize;
    }

    public final Sink getSink() {
        return this.sink;
    }

    public final StreamSource getSource() {
        return this.source;
    }

    final class PipeSource implements StreamSource {
        public final Timeout timeout;

        public PipeSource() {
            this.timeout = new Timeout();
        }

        @Override
        public long read(Buffer destination, long byteCount) throws IOException {
            synchronized (Pipe.this.buffer) {
                if (Pipe.this.sourceClosed) {
                    throw new IllegalStateException("closed");
                }
                // A loop rather than an if, because a waiter can wake from any notifyAll and must
                // recheck. Bytes left after the sink closes are still returned before -1 signals
                // end of stream.
                while (Pipe.this.buffer.size() == 0) {
                    if (Pipe.this.sinkClosed) {
                        return -1L;
                    }
                    // Releases the monitor while waiting and throws InterruptedIOException if this
                    // side's timeout or deadline elapses first.
                    this.timeout.waitUntilNotified(Pipe.this.buffer);
                }
                // Moves up to byteCount bytes, or fewer if fewer are buffered; with 3 buffered and
                // byteCount 8, it returns 3.
                long bytesRead = Pipe.this.buffer.read(destination, byteCount);
                // Wakes writers waiting for the capacity this read freed.
                Pipe.this.buffer.notifyAll();
                return bytesRead;
            }
        }

        @Override
        public void close() {
            synchronized (Pipe.this.buffer) {
                // Buffered bytes are left in place; a writer blocked on a full buffer wakes and
                // fails.
                Pipe.this.sourceClosed = true;
                Pipe.this.buffer.notifyAll();
            }
        }

        @Override
        public Timeout timeout() {
            return this.timeout;
        }
    }

    final class PipeSink implements Sink {
        public final Timeout timeout;

        public PipeSink() {
            this.timeout = new Timeout();
        }

        @Override
        public void write(Buffer source, long byteCount) {
            try {
                synchronized (Pipe.this.buffer) {
                    if (Pipe.this.sinkClosed) {
                        throw new IllegalStateException("closed");
                    }
                    // Writes in chunks no larger than the free capacity. With maxBufferSize 4, 1
                    // byte buffered and byteCount 10, it writes 3 bytes, waits for the reader, and
                    // repeats until all 10 have moved.
                    while (byteCount > 0) {
                        // Checked on every pass, so a writer stuck on a full buffer fails as soon
                        // as the source closes.
                        if (Pipe.this.sourceClosed) {
                            throw new IOException("source is closed");
                        }
                        long remainingCapacity = Pipe.this.maxBufferSize - Pipe.this.buffer.size();
                        if (remainingCapacity == 0) {
                            this.timeout.waitUntilNotified(Pipe.this.buffer);
                        } else {
                            long toWrite = Math.min(remainingCapacity, byteCount);
                            Pipe.this.buffer.write(source, toWrite);
                            byteCount -= toWrite;
                            Pipe.this.buffer.notifyAll();
                        }
                    }
                }
            } catch (Throwable thrown) {
                // Lets a checked IOException, including a wait timeout, reach the caller unchanged
                // even though write declares none.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public void flush() {
            try {
                synchronized (Pipe.this.buffer) {
                    if (Pipe.this.sinkClosed) {
                        throw new IllegalStateException("closed");
                    }
                    // Returns at once without waiting for the reader to drain. It fails only when
                    // unread bytes can never be consumed.
                    if (Pipe.this.sourceClosed && Pipe.this.buffer.size() > 0) {
                        throw new IOException("source is closed");
                    }
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public void close() {
            try {
                synchronized (Pipe.this.buffer) {
                    // A second close is a no-op.
                    if (Pipe.this.sinkClosed) {
                        return;
                    }
                    // Throws before marking the sink closed, so the sink stays open when its bytes
                    // would be lost.
                    if (Pipe.this.sourceClosed && Pipe.this.buffer.size() > 0) {
                        throw new IOException("source is closed");
                    }
                    Pipe.this.sinkClosed = true;
                    // Wakes a reader blocked on an empty buffer so it returns -1.
                    Pipe.this.buffer.notifyAll();
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public Timeout timeout() {
            return this.timeout;
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
