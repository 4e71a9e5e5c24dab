/*
 * Adapts an okio Buffer to an InputStream, so each read takes bytes out of the buffer itself.
 * close leaves the buffer untouched.
 */
package unnamed;

import okio.Buffer;

import java.io.InputStream;

public class BufferInputStream extends InputStream {
    public final Buffer buffer;

    public BufferInputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        if (this.buffer.size() > 0L) {
            // Masking to 0–255 keeps a stored byte of -1 from being read as the end-of-stream
            // value -1.
            return this.buffer.readByte() & 255;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) {
        return this.buffer.read(sink, offset, byteCount);
    }

    @Override
    public int available() {
        // The buffer size is a long, so it is clamped to fit the int result.
        return (int)Math.min(this.buffer.size(), Integer.MAX_VALUE);
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return this.buffer + ".inputStream()";
    }
}
