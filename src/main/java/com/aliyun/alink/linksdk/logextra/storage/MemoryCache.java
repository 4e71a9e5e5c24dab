/*
 * Collects newline-terminated lines in one StringBuilder; callers check isMemoryFull before add,
 * read getCachedString, then clear to start over, because add itself never checks the limit.
 */
package com.aliyun.alink.linksdk.logextra.storage;

/**
 * Buffers log lines in memory, one per line, until the next line would pass the size limit.
 * Only used from LogStorage's serial executor, so it needs no locking.
 */
public class MemoryCache {
    public final int mMaxSize;
    public final StringBuilder mBuffer = new StringBuilder();

    public MemoryCache(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * True when a line of the given length (plus its line break) no longer fits.
     */
    public boolean isMemoryFull(int length) {
        // Example: max 100 and buffer 90 take a 9-char line (90+9+1=100, not over) but reject a
        // 10-char one (101).
        return mBuffer.length() + length + 1 > mMaxSize;
    }

    public void add(String line) {
        mBuffer.append(line).append('\n');
    }

    public String getCachedString() {
        return mBuffer.toString();
    }

    public void clear() {
        mBuffer.setLength(0);
    }
}
