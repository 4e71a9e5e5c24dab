/*
 * Holds a ByteBuffer of sample data with crypto info and a timestamp. The buffer grows on demand
 * in a way fixed at construction: heap, direct, or not at all.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferHolder extends DecoderBuffer {
    private static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;
    private static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
    private static final int BUFFER_REPLACEMENT_MODE_NONE = 0;
    public final CryptoInfo cryptoInfo = new CryptoInfo();
    public ByteBuffer data;
    public final int bufferType;
    public long timestampUs;

    public ByteBufferHolder(int bufferType) {
        this.bufferType = bufferType;
    }

    public static ByteBufferHolder newEmptyBuffer() {
        return new ByteBufferHolder(BUFFER_REPLACEMENT_MODE_NONE);
    }

    /**
     * Mode 1 yields a heap buffer and mode 2 a direct one. Mode 0 refuses by throwing, and the
     * message reports the current capacity, or 0 when there is no buffer.
     */
    public final ByteBuffer allocateBuffer(int size) {
        if (this.bufferType == BUFFER_REPLACEMENT_MODE_NORMAL) {
            return ByteBuffer.allocate(size);
        }
        if (this.bufferType == BUFFER_REPLACEMENT_MODE_DIRECT) {
            return ByteBuffer.allocateDirect(size);
        }
        int currentSize = this.data == null ? 0 : this.data.capacity();
        throw new IllegalStateException("Buffer too small (" + currentSize + " < " + size + ")");
    }

    public void ensureCapacity(int size) {
        if (this.data == null) {
            this.data = this.allocateBuffer(size);
            return;
        }
        int currentCapacity = this.data.capacity();
        int currentPosition = this.data.position();
        // Growth keeps the bytes already written. With capacity 100, position 80 and size 50, a
        // 130-byte buffer is made and bytes 0 to 79 are copied, which leaves its position at 80.
        int requiredCapacity = currentPosition + size;
        if (currentCapacity >= requiredCapacity) {
            return;
        }
        ByteBuffer newData = this.allocateBuffer(requiredCapacity);
        if (currentPosition > 0) {
            ((Buffer) this.data).position(0);
            ((Buffer) this.data).limit(currentPosition);
            newData.put(this.data);
        }
        this.data = newData;
    }

    public final void flip2() {
        ((Buffer) this.data).flip();
    }

    public final boolean isEndOfStream() {
        return this.hasFlag(0x40000000);
    }

    /**
     * True only for a mode-0 holder that has never been given a buffer.
     */
    public final boolean isEmpty() {
        return this.data == null && this.bufferType == BUFFER_REPLACEMENT_MODE_NONE;
    }

    /**
     * Clearing resets position and limit but keeps the allocated buffer for reuse.
     */
    @Override
    public void reset() {
        super.reset();
        if (this.data != null) {
            ((Buffer) this.data).clear();
        }
    }
}
