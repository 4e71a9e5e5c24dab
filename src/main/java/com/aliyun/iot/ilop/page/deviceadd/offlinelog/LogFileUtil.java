/*
 * Keeps one in-memory byte buffer of device log messages, capped in size by the three-argument
 * saveLogMessage, and later writes it out as an encrypted file. Callers append messages with
 * saveLogMessage, then call saveLogFile, which decodes the buffer as UTF-8, prefixes a header with
 * product key, device name and firmware version, clears the target directory, writes the encrypted
 * text and empties the buffer. clearMessage drops the buffer without writing. All state is the one
 * buffer on the shared instance, and no method locks it.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class LogFileUtil {

    public final String TAG = "LogFileUtil";

    /**
     * Pending log bytes; null before the first save, after clearMessage and after a successful
     * saveLogFile.
     */
    public byte[] mLogMessageBytes;

    public static LogFileUtil logFileUtil;


    public static LogFileUtil getInstance() {
        if (null == logFileUtil) {
            synchronized (LogFileUtil.class) {
                if (null == logFileUtil) {
                    logFileUtil = new LogFileUtil();
                }
            }
        }
        return logFileUtil;
    }

    /**
     * @param bytes 保存的日志消息
     * @param hasMB 缓存消息的最大大小
     * @param cache 超出时每次从头部裁剪的大小
     */
    public void saveLogMessage(byte[] bytes, int hasMB, int cache) {
        int len = 0;
        if (null != mLogMessageBytes) {
            len = mLogMessageBytes.length;
        } else {
            mLogMessageBytes = new byte[0];
        }


        // A message longer than the cap is dropped and the buffer keeps its contents, though a
        // null buffer has already become empty.
        if (bytes.length > hasMB) {
            return;
        }
        // Trimming runs only when 0 < cache < hasMB; otherwise the message is always appended and
        // the buffer can grow without limit.
        if (hasMB > cache) {
            if (cache > 0) {
                if (bytes.length + len > hasMB) {
                    if (len > cache) {
                        // Up to len / cache times, the oldest cache bytes are cut while the new
                        // message still doesn't fit. Example with hasMB 100, cache 30, len 90 and
                        // a 20-byte message: 110 > 100, so the first 30 bytes go and len becomes
                        // 60; 80 fits, so later passes do nothing and the append gives 80 bytes.
                        for (int i = 0, n = len / cache; i < n; i++) {
                            if (len > cache) {
                                if (bytes.length + len > hasMB) {
                                    byte[] tmp = new byte[len - cache];
                                    System.arraycopy(mLogMessageBytes, cache, tmp, 0, mLogMessageBytes.length - cache);
                                    mLogMessageBytes = tmp;
                                    len = mLogMessageBytes.length;
                                }
                            }
                        }
                        // If the passes ran out and the message still doesn't fit, the whole
                        // buffer is discarded.
                        if (len > cache) {
                            if (bytes.length + len > hasMB) {
                                mLogMessageBytes = new byte[0];
                                len = 0;
                            }
                        }
                    } else {
                        // A buffer no bigger than one trim step is emptied rather than trimmed.
                        mLogMessageBytes = new byte[0];
                        len = 0;
                    }
                }
            }
        }
        if (null != mLogMessageBytes) {
            len = mLogMessageBytes.length;
        } else {
            mLogMessageBytes = new byte[0];
        }
        // Old bytes first, new message after them, so the buffer stays in arrival order.
        byte[] tmp = new byte[bytes.length + len];
        System.arraycopy(mLogMessageBytes, 0, tmp, 0, mLogMessageBytes.length);
        System.arraycopy(bytes, 0, tmp, mLogMessageBytes.length, bytes.length);
        mLogMessageBytes = tmp;
    }


    public void saveLogMessage(byte[] bytes) {
        // Replaces the buffer with the given array itself, with no size check.
        mLogMessageBytes = bytes;
    }


    public void clearMessage(){
        mLogMessageBytes = null;
    }

    /**
     * 加密方法，失败时返回原文
     */
    public String dynamicEncryptDDp(String stringContent) {
        // On any exception the input text is returned unchanged, so saveLogFile then writes it
        // unencrypted.
        String result = stringContent;
        try {
            result = SecurityGuardManager.getInstance(AApplication.getInstance().getApplicationContext()).getDynamicDataEncryptComp().dynamicEncryptDDp(stringContent);
        } catch (Exception e) {
            ILog.e(TAG, "dynamicEncryptDDp:" + e.getMessage());
        }
        return result;
    }

    /**
     * 加密保存日志文件
     *
     * @param path       相对于日志目录的文件名
     * @param productKey 设备productKey
     * @param deviceName 设备名称
     * @param fwVersion  固件版本
     * @return 文件路径，无消息时返回空串
     */
    public String saveLogFile(String path, String productKey, String deviceName, String fwVersion) {
        PrintWriter stream = null;
        try {
            // With nothing buffered, returns an empty string and writes no file.
            if (mLogMessageBytes == null) {
                ILog.e(TAG, "save message is null");
                return "";
            }
            String content = new String(mLogMessageBytes, "utf-8");
            content = setMessageHeader(content, productKey, deviceName, fwVersion);
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            File file = new File(LogConfig.DEVICE_LOG_FILEPath + path);
            // Every file in the target directory is deleted before writing, so only the newest log
            // remains there; mkdir creates only the last missing directory level.
            if (file.getParentFile().exists()) {
                deleteDirectory(file.getParent());
            } else {
                file.getParentFile().mkdir();
            }
            file.createNewFile();
            stream = new PrintWriter(new FileOutputStream(file));
            String encrypted = dynamicEncryptDDp(content);
            ILog.e(TAG, "save file:" + path);
            stream.write(encrypted.toCharArray());
            stream.flush();
            // The buffer is cleared only after a successful write; on an exception it is kept and
            // an empty string is returned.
            mLogMessageBytes = null;
        } catch (Exception ex) {
            ILog.e(TAG, "ex:" + ex.getMessage());
            return "";
        } finally {
            if (stream != null) {
                stream.close();
            }

        }
        return LogConfig.DEVICE_LOG_FILEPath + path;
    }

    public static void deleteDirectory(String sPath) {
        // Only direct entries are deleted; non-empty subfolders and the folder itself remain.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 日志文件header
     */
    public String setMessageHeader(String content, String productKey, String deviceName, String fwVersion) {
        // Example: productKey "a", deviceName "b", fwVersion "1.0" give four header lines
        // "productKey:a", "deviceName:b", "fwVersion:1.0" and a dashed separator, each ending in a
        // newline, before the content.
        String headString = "productKey:" + productKey + "\n";
        headString += "deviceName:" + deviceName + "\n";
        headString += "fwVersion:" + fwVersion + "\n";
        headString += "-------------" + "\n";
        return headString += content;
    }

}
