/*
 * Buffers formatted log lines in a MemoryCache and writes the buffer to DiskCache as one new file
 * when the next line would not fit. appendLog and flushAndGetFileList both queue work on
 * AsyncTask.SERIAL_EXECUTOR, so their tasks run one at a time in submission order. A flush
 * therefore sees every append queued before it.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.aliyun.alink.linksdk.logextra.bean.LogSlotBean;
import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;

public class LogStorage {

    public DiskCache mDiskCache;
    public MemoryCache mMemoryCahce;

    public LogStorage(Context appContext, int memoryCacheSize, int diskCacheSize, int diskFileCount, IStaticDataEncrypt encrypt) {
        mMemoryCahce = new MemoryCache(memoryCacheSize);
        mDiskCache = new DiskCache(appContext, diskCacheSize, diskFileCount, encrypt);
    }

    public void appendLog(final int priority, final String tag, final String message) {
        // The entry is created on the caller's thread, so its timestamp is the call time, not the
        // time the task runs.
        final LogSlotBean logSlotBean = new LogSlotBean(priority, tag, message);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String catString = logSlotBean.toString();
                // When the next line would overflow, the buffered text is written to disk and
                // cleared before this line is added.
                if (mMemoryCahce.isMemoryFull(catString.length())) {
                    mDiskCache.write(mMemoryCahce.getCachedString());
                    mMemoryCahce.clear();
                }
                mMemoryCahce.add(catString);
            }
        });
    }

    public void flushAndGetFileList(final ILogExtraListener callback) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An empty buffer is ignored by DiskCache.write, so flushing with nothing buffered
                // creates no file.
                mDiskCache.write(mMemoryCahce.getCachedString());
                mMemoryCahce.clear();
                mDiskCache.getFileList(callback);
            }
        });
    }
}
