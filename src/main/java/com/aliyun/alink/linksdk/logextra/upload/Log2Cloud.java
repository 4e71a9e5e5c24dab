/*
 * Collects the cached device log files, decrypts them, gzips them into one byte array and starts
 * uploads of them through OSSManager. A single shared instance holds the application context and
 * the auth code passed to the decryptor. init must run first, because gzipData and uploadLog read
 * that context and OSSManager needs its own init. getLogData and OSSManager's upload path both ask
 * DiskCacheDispatcher to flush and list the files, then pass that list to gzipData. uploadLog
 * first runs the device-side log upload, then forwards its file id (or an empty one) to
 * OSSManager.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import android.content.Context;

import com.aliyun.alink.linksdk.logextra.bean.result.FileListResult;
import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.logextra.encrypt.SecurityGuardEncrypt;
import com.aliyun.alink.linksdk.logextra.storage.DeviceLogUpdateCloud;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.storage.IDeviceLogCallBack;
import com.aliyun.alink.linksdk.logextra.storage.ILogExtraListener;
import com.aliyun.alink.linksdk.tools.AError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class Log2Cloud {

    /**
     * Default cap of 3 MiB, that is 3 * 1024 * 1024 = 3,145,728 bytes. maxFileSize starts at this
     * value until setMaxFileSize replaces it.
     */
    public int DEFAULT_FILE_MAX_SIZE = 3 * 1024 * 1024;
    public int maxFileSize = DEFAULT_FILE_MAX_SIZE;

    public Context context;
    /**
     * Set from the device id in init and handed to SecurityGuardEncrypt.getInstance in gzipData.
     * It stays empty until init runs.
     */
    public String authCode = "";

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        public static final Log2Cloud INSTANCE = new Log2Cloud();
    }

    public interface GetLogCallback {
        void callback(byte[] data);
    }

    public static final Log2Cloud getInstance() {
        return Log2Cloud.SingletonHolder.INSTANCE;
    }

    /**
     * The callback gets either the compressed log bytes or null when the flush-and-list step
     * fails. gzipData can also return null, so callers must handle null from both paths.
     */
    public void getLogData(final GetLogCallback logCallback) {
        DiskCacheDispatcher.getInstance().flushAndGetFileList(new ILogExtraListener() {
            @Override
            public void onSuccess(LogExtraResult logExtraResult) {
                FileListResult fileListResult = (FileListResult) logExtraResult;
                List<File> fileList = Arrays.asList(fileListResult.data);
                byte[] bytes = gzipData(fileList);
                logCallback.callback(bytes);
            }

            @Override
            public void onFail(AError aError) {
                logCallback.callback(null);
            }
        });
    }

    /**
     * 压缩文件列表
     *
     * @param fileList 文件列表
     * @return 压缩数据
     */
    public byte[] gzipData(List<File> fileList) {
        SecurityGuardEncrypt securityGuardEncrypt = SecurityGuardEncrypt.getInstance(context, authCode) ;
        // Sums the sizes of the entries that exist and are regular files, only to presize the
        // output buffer. Missing entries add nothing.
        int sumLength = 0;
        for (File file : fileList) {
            if (file.exists() && file.isFile()) {
                sumLength += file.length();
            }
        }
        ByteArrayOutputStream bytea = new ByteArrayOutputStream(sumLength);

        GZIPOutputStream gzipOutputStream;
        try {
            gzipOutputStream = new GZIPOutputStream(bytea);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Each file is read whole, decrypted as text and appended to the same gzip stream, so all
        // files end up joined in list order inside one gzip member. A file that cannot be opened
        // or read is skipped, and the loop goes on to the next one.
        for (File file : fileList) {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));

                byte[] buff = new byte[(int) file.length()];
                bis.read(buff, 0, buff.length);
                String decrypt = securityGuardEncrypt.staticSafeDecrypt(new String(buff));
                byte[] decryptBuff = decrypt.getBytes();
                gzipOutputStream.write(decryptBuff);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            gzipOutputStream.flush();
            // finish writes the gzip trailer into bytea. Calling toByteArray before it would
            // return data without the trailer.
            gzipOutputStream.finish();
            gzipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytea.toByteArray();
    }

    /**
     * Keeps the application context rather than the one passed in, since the singleton outlives
     * any caller. It also sets up OSSManager's client configuration.
     */
    public void init(Context context, String deviceId) {
        this.context = context.getApplicationContext();
        OSSManager.getInstance().init(context);
        authCode = deviceId;
    }

    public void setIdentifyId(String device) {
        OSSManager.getInstance().setIdentifyId(device);
    }

    /**
     * Takes megabytes and stores bytes: setMaxFileSize(5) gives 5 * 1024 * 1024 = 5,242,880.
     */
    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize * 1024 * 1024;
    }

    /**
     * The device-side upload runs first, and its failure does not stop the storage upload. On
     * failure the upload gets an empty device file id; on success the result is cast to the String
     * id.
     */
    public void uploadLog(JSONObject parmas, final OSSManager.OSSUploadCallback callback) {
        DeviceLogUpdateCloud.getIntance().StartUploadDeviceLog(context, new IDeviceLogCallBack() {
            @Override
            public void onFail(int i, String s) {
                OSSManager.getInstance().uploadLog(callback, "");
            }

            @Override
            public void onSuccess(Object o) {
                String deviceFileId = (String) o;
                OSSManager.getInstance().uploadLog(callback, deviceFileId);
            }
        });
    }

    private Log2Cloud() {}
}
