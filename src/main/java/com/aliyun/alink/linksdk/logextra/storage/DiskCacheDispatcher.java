/*
 * Single shared log sink that drops messages its LogFilter rejects and hands the rest to a
 * LogStorage. Until init is called, log discards messages and flushAndGetFileList fails with
 * onFail(null). Each init call replaces the storage.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;

import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;
import com.aliyun.alink.linksdk.tools.ALog;

public class DiskCacheDispatcher extends LogDispatcherGroup {
    public static final String TAG = "[logextra]DiskCacheDispatcher";

    /**
     * The holder class creates the instance when getInstance first touches it.
     */
    public static class InstanceHolder {
        public static DiskCacheDispatcher mInstance = new DiskCacheDispatcher();
    }

    public static DiskCacheDispatcher getInstance() {
        return InstanceHolder.mInstance;
    }

    private DiskCacheDispatcher() {
        mLogStorage = null;
        mLogFilter = null;
    }

    public void init(Context appContext, IStaticDataEncrypt encrypt) {
        // Defaults are a 74 KiB memory buffer, 100 KiB per disk file and 20 files.
        init(appContext, 74 * 1024, 100*1024, 20, encrypt);
    }

    public void init(Context appContext, int memoryCacheSize, int diskCacheSize, int diskFileCount, IStaticDataEncrypt encrypt) {
        mLogStorage = new LogStorage(appContext, memoryCacheSize, diskCacheSize, diskFileCount, encrypt);
    }

    public void setLogFilter(LogFilter filter) {
        mLogFilter = filter;
    }

    @Override
    public void log(final int priority, final String tag, final String message) {
        // A filter result of true means skip the message.
        if (null != mLogFilter && mLogFilter.doFilter(priority, tag, message)) {
            ALog.d(TAG, "doFilter true skip this log");
            return;
        }
        if (null != mLogStorage) {
            mLogStorage.appendLog(priority, tag, message);
        }
    }

    public void flushAndGetFileList(final ILogExtraListener callback) {
        ALog.d(TAG, "flushAndGetFileList callback:" + callback + " mLogStorage:" + mLogStorage);
        if (null == callback) {
            ALog.e(TAG, "flushAndGetFileList callback empty");
            return;
        }

        if (null != mLogStorage) {
            // Buffered logs are written to disk before the file list is built, and the callback
            // runs on LogStorage's executor thread.
            mLogStorage.flushAndGetFileList(callback);
        } else {
            callback.onFail(null);
        }
    }
    public LogStorage mLogStorage;
    public LogFilter mLogFilter;
}
