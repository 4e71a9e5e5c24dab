/*
 * Writes log text, encrypted when an IStaticDataEncrypt is given, into files named "logfile_" plus
 * the current milliseconds under filesDir/logdir. Each write first prunes the directory to the
 * newest mMaxFileCount files, then opens a fresh file, closes the previous stream, and writes and
 * flushes the content there. getFileList reports the newest mMaxFileCount files to an
 * ILogExtraListener. All file order comes from sorting names, which matches time order while the
 * millisecond values have the same digit count.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.logextra.bean.result.FileListResult;
import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;
import com.aliyun.alink.linksdk.tools.ALog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {
    public static String TAG = "[logextra]DiskCache";
    /**
     * Stream for the most recently opened file, replaced by openFileOutputStream on each write.
     */
    public OutputStream mOutputStream;

    public Context mContext;
    public int mEachFileSize;
    public int mMaxFileCount;
    public IStaticDataEncrypt mStaticDataEncrypt;

    /**
     * Defaults are 100 KiB per file and at most 20 files.
     */
    public DiskCache(Context appContext, IStaticDataEncrypt encrypt) {
        this(appContext, 100*1024, 20, encrypt);
    }

    public DiskCache(Context appContext, int eachFileSize, int fileCount, IStaticDataEncrypt encrypt) {
        ALog.d(TAG, "DiskCache appContext:" + appContext + " encrypt:" + encrypt + " eachFileSize:" + eachFileSize + " fileCount:" + fileCount);
        mContext = appContext;
        mEachFileSize = eachFileSize;
        mMaxFileCount = fileCount;
        mStaticDataEncrypt = encrypt;
    }

    public void write(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // encrypt data
        String safeContent = null;
        // If encryption throws any exception or error, safeContent stays null and the empty check
        // below drops the content.
        try {
            if (null != mStaticDataEncrypt) {
                safeContent = mStaticDataEncrypt.staticSafeEncrypt(content);
            } else {
                safeContent = content;
            }
        } catch (Exception e) {
            ALog.e(TAG, "write staticSafeEncrypt e:" + e.toString());
        } catch (Throwable t) {
            ALog.e(TAG, "write staticSafeEncrypt t:" + t.toString());
        }

        if (TextUtils.isEmpty(safeContent)) {
            return;
        }

        // write disk cache
        organizeDir();
        // Pruning happens before the new file is created, so after a write the directory can hold
        // mMaxFileCount + 1 files.
        openFileOutputStream();
        try {
            // Written as UTF-8. Any failure is logged and that content is lost.
            mOutputStream.write(safeContent.getBytes("utf-8"));
            mOutputStream.flush();
        } catch (Exception e) {
            ALog.d(TAG, "write write e:" + e.toString());
        }
    }

    /**
     * Flushes the current stream, and does nothing when none has been opened.
     */
    public void flush() {
        try {
            if (null != mOutputStream) {
                mOutputStream.flush();
            }
        } catch (Exception e) {
            ALog.e(TAG, "flush mOutputStream e:" + e.toString());
        }
    }

    /**
     * A null callback returns silently. A missing context or missing directory ends in
     * onFail(null).
     */
    public void getFileList(final ILogExtraListener callback) {
        ALog.d(TAG, "getFileList callback:" + callback);
        if (null == callback) {
            ALog.e(TAG, "getFileList callback empty");
            return;
        }

        if (null == mContext) {
            ALog.e(TAG, "getFileList mContext empty");
            callback.onFail(null);
            return;
        }

        File fileDir = getCacheFile();
        if (null != fileDir && fileDir.exists()) {
            File list[] = fileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (null == pathname) {
                        return false;
                    }

                    String name = pathname.getName();
                    // Only names with the "logfile_" prefix count, so other files in the directory
                    // are ignored.
                    if (!TextUtils.isEmpty(name) && name.startsWith("logfile_")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Within the limit, files are returned in listFiles order, which is not guaranteed to
            // be sorted.
            if (list.length <= mMaxFileCount) {
                callback.onSuccess(new FileListResult(list));
            } else {
                // Sorted ascending by name, so for example 23 files with a limit of 20 return
                // indexes 3 to 22.
                Arrays.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                // Returns the last mMaxFileCount names in ascending order, the newest files, as
                // organizeDir keeps.
                File fileList[] = new File[mMaxFileCount];
                for (int i = 0; i < mMaxFileCount; ++i) {
                    fileList[i] = list[list.length - mMaxFileCount + i];
                }
                callback.onSuccess(new FileListResult(fileList));
            }
        } else {
            ALog.w(TAG, "getFileList dir not exitst");
            callback.onFail(null);
        }
    }

    /**
     * Returns the path whether or not the directory exists, and returns null only when there is no
     * context.
     */
    public File getCacheFile() {
        if (null == mContext) {
            ALog.e(TAG, "getCacheFile mContext null");
            return null;
        }
        File fileDir = mContext.getFilesDir();
        fileDir = new File(fileDir, "logdir");
        return fileDir;
    }

    public void openFileOutputStream() {
        File fileDir = getCacheFile();
        if (null == fileDir) {
            ALog.e(TAG, "getCacheFile fileDir empty");
            return;
        }

        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // Two writes in the same millisecond reuse one name. Opening with append false then
        // truncates the earlier content.
        File file = new File(fileDir, "logfile_" + System.currentTimeMillis());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                ALog.e(TAG, "openFileOutputStream createNewFile e:" + e.toString());
            }
        }

        // The previous stream is closed only after the new file exists, just before the new stream
        // opens.
        if (null != mOutputStream) {
            try {
                mOutputStream.close();
            } catch (Exception e) {
                ALog.e(TAG, "openFileOutputStream close e:" + e.toString());
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
        } catch (Exception e) {
            ALog.e(TAG, "openFileOutputStream new FileOutputStream e:" + e.toString());
        }

        // The field is replaced only when the new stream opened.
        if (null != fos) {
            mOutputStream = fos;
        }
    }

    /**
     * Keeps the newest mMaxFileCount log files and deletes the rest.
     */
    public void organizeDir() {
        if (null == mContext) {
            ALog.e(TAG, "organizeDir mContext empty");
            return;
        }

        File fileDir = getCacheFile();
        if (null != fileDir && fileDir.exists()) {
            File list[] = fileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (null == pathname) {
                        return false;
                    }

                    String name = pathname.getName();
                    if (!TextUtils.isEmpty(name) && name.startsWith("logfile_")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // For example, with a limit of 20 and 25 files, the descending sort puts the newest
            // first and indexes 20 to 24, the five oldest, are deleted.
            if (null != list && list.length > mMaxFileCount) {
                Arrays.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o2.getName().compareToIgnoreCase(o1.getName());
                    }
                });
                try {
                    for (int i = mMaxFileCount; i < list.length; ++i) {
                        File file = list[i];
                        file.delete();
                    }
                } catch (Exception e) {
                    ALog.e(TAG, "fileList delete e:" + e.toString());
                }
            } else {
                ALog.w(TAG, "organizeDir fileList reach filecount");
            }
        } else {
            ALog.w(TAG, "organizeDir dir not exitst");
        }
    }
}
