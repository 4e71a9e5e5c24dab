/*
 * Wraps an existing ByteBuffer as a Loader2, with a factory that builds one wrapper per buffer;
 * load hands back that same buffer object rather than a copy.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferResource implements Loader2<ByteBuffer> {

    public final ByteBuffer buffer;

    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer load() {
        // Rewinding lets each load read from the start, though every caller shares this one buffer
        // and its position.
        buffer.position(0);
        return this.buffer;
    }

    @Override
    public void release() {
    }

    public static class ByteBufferFactory implements Loader2.LoaderFactory<ByteBuffer> {

        @Override
        public Loader2<ByteBuffer> create(ByteBuffer buffer) {
            return new ByteBufferResource(buffer);
        }

        @Override
        public Class<ByteBuffer> getType() {
            return ByteBuffer.class;
        }
    }
}
