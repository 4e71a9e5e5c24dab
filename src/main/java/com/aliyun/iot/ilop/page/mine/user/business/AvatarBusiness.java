/*
 * Caches one avatar image per URL on disk. fileOf derives the file name from the URL. getCache
 * only checks whether that file exists. getAvatar downloads into a ".part" file on the default
 * thread pool and then renames it into place. setAvatarPath must be called first; until then
 * getAvatar does nothing and getCache returns null.
 */
package com.aliyun.iot.ilop.page.mine.user.business;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The account's avatar: kept as a file under the avatar path, named after the hash of its URL. getCache gives the
 * kept file, getAvatar fetches the URL in the background and sends the handler message 65542 with the file's Uri.
 */
public class AvatarBusiness {
    public static final String TAG = "AvatarBusiness";

    public final Handler mHandler;
    public String mAvatarPath;

    public AvatarBusiness(Handler handler) {
        mHandler = handler;
    }

    public void setAvatarPath(String path) {
        mAvatarPath = path;
    }

    private File fileOf(String url) {
        if (TextUtils.isEmpty(url) || null == mAvatarPath) {
            return null;
        }
        // Integer.toHexString prints the hash as unsigned, so a hash of 255 gives "avatar_ff" and
        // a negative hash gives eight hex digits.
        return new File(mAvatarPath, "avatar_" + Integer.toHexString(url.hashCode()));
    }

    /** The kept avatar of this URL, or null if none is kept. */
    public Uri getCache(String url) {
        File file = fileOf(url);
        if (null == file || !file.exists()) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /** Fetches the avatar of this URL into its file; on success the handler gets 65542 with its Uri. */
    public void getAvatar(final String url) {
        final File file = fileOf(url);
        if (null == file) {
            return;
        }
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Writing to a separate file means getCache, which checks only the final name,
                // never sees a half-written image.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    ILog.e(TAG, "avatar fetch failed: " + url, e);
                    // On any error the partial file is removed and no message is sent.
                    part.delete();
                    return;
                }
                // If the rename fails, no message is sent.
                if (part.renameTo(file)) {
                    // The message is handled on the handler's own thread, not on this pool thread.
                    Message.obtain(mHandler, 65542, Uri.fromFile(file)).sendToTarget();
                }
            }
        });
    }
}
