/*
 * Downloads the firmware image described by a query response into app-private storage and checks
 * it by MD5. The constructor resets the ota_off_firmware directory. startDownload then runs on a
 * new thread: it reuses an existing file whose MD5 matches the server value, or streams the URL
 * into a .tmp file, renames it and checks the digest. Progress and the final result go to the
 * listener on that download thread. cancel stops the copy loop between reads.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

public class OtaDownloader {

    public static final String TAG = "OtaDownloader";

    public static final boolean DEBUG_LOCAL = true;

    /**
     * 为true时跳过下载文件的MD5校验
     */
    public static boolean IGNORE_MD5_CHECK = false;
    // 查询固件返回的数据
    public OtaFirmwareQueryApi.Response mFirmwareInfo;
    // 下载监听对象
    public IDownlodListener mListener;
    // 表示取消下载的标志变量
    public AtomicBoolean mCanceled;

    public final int READ_SIZE = 1024;

    /**
     * 创建下载器，并清空、重新创建本地固件目录
     */
    public OtaDownloader(OtaFirmwareQueryApi.Response info, IDownlodListener listener, Context ctx) {
        mFirmwareInfo = info;
        mListener = listener;
        context = ctx;
        mCanceled = new AtomicBoolean(false);
        mFirmwareDir = createDir();
        cleanDownloadData();
        mFirmwareDir = createDir();
    }

    public static final char HEXDIGIT[] = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Each byte becomes two uppercase hex digits: for 0xAB, 171/16 = 10 gives 'A' and 171%16 = 11
     * gives 'B'. A space follows every byte when group is 1, otherwise after every group bytes
     * past the first. The result is prefixed with 0x, and null or empty input returns a fixed
     * message instead.
     */
    private String toHexString(byte[] input, int group) {
        if (input == null || input.length == 0) {
            return "empty data.";
        } else {
            int i = 0;
            String temp = "";
            int len = input.length;

            for (int k = 0; k < len; ++k) {
                byte char1 = input[k];
                int char2 = char1 & 255;
                temp = temp + HEXDIGIT[char2 / 16];
                temp = temp + HEXDIGIT[char2 % 16];
                i = k + 1;
                temp = group == 1 ? temp + " " : ((i % group == 0 || group == 1) && k > 0 ? temp + " " : temp);
            }

            return "0x" + temp.trim();
        }
    }

    private String md5(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            // With group 100 and a 16-byte digest no space is ever inserted, which gives 0x plus
            // 32 digits; substring(2) then drops the 0x.
            String result = toHexString(digest, 100);
            result = result.substring(2);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty string signals that MD5 is unavailable.
            return "";
        }
    }

    /**
     * 读取文件的全部内容，出错时返回已读取的部分。
     *
     * @param file 需要读取的文件。
     * @return 文件内容。
     */
    private byte[] toByteArray(File file) {
        // The array is sized once from file.length(), so the file must not grow while it is read;
        // after a read error the unread tail stays zero.
        byte[] data = new byte[(int) file.length()];

        try {
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int offset = 0;

            int numReadBytes;
            while ((numReadBytes = inputStream.read(buffer)) != -1) {
                System.arraycopy(buffer, 0, data, offset, numReadBytes);
                offset += numReadBytes;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    private final String md5(File file) {
        byte[] data = toByteArray(file);
        return md5(data);
    }

    public void cancel() {
        mCanceled.set(true);
    }

    public Context context;
    public File mFirmwareDir;
    public File mFile;

    /**
     * onResult receives CODE_SUCCESS, or 603 for a cancel, an MD5 mismatch or a caught Error, or
     * 604 for I/O failures. Both methods are called on the download thread, not the main thread.
     */
    public static interface IDownlodListener {
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_ERROR = -1;

        void onResult(int code, String message);

        void OnProgress(int current, int total);
    }

    public void cleanDownloadData() {
        deleteRecursive(mFirmwareDir);

    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    public File createDir() {
        // mkdir does nothing when the directory already exists, and its result is not checked.
        File filesDir = new File(context.getFilesDir().getAbsolutePath(), "ota_off_firmware");
        filesDir.mkdir();
        return filesDir;
    }

    public File getFirmwarFile(){
        return mFile;
    }

    public String localFileName(String version) {
        // The name depends only on the version: "MD5_", then the 32-digit uppercase MD5 of the
        // version bytes, then ".bin". The same version therefore always maps to the same file.
        return "MD5_" + md5(version.getBytes()) + ".bin";
    }

    public void startDownload() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mFirmwareInfo == null) {
                    Log.w(TAG, "null firmware info.");
                    return;
                }

                ALog.d(TAG, "try to download info:" + mFirmwareInfo);

                String fileName = localFileName(mFirmwareInfo.getVersion());
                if (TextUtils.isEmpty(fileName)) {
                    Log.w(TAG, "can not calculate file name.");
                    return;
                }

                File firmwareFile = new File(mFirmwareDir, fileName);
                // An existing file is reused without any network access when its MD5 matches the
                // server value ignoring case.
                if (firmwareFile.exists()) {
                    String localMd5 = md5(firmwareFile);
                    ALog.d(TAG, "server md5:" + mFirmwareInfo.getMd5());
                    ALog.d(TAG, "local  md5:" + localMd5);
                    if (localMd5.toUpperCase().equals(mFirmwareInfo.getMd5().toUpperCase())) {
                        Log.v(TAG, "file has downloaded successfully, file:" + firmwareFile);
                        mFile = firmwareFile;
                        mListener.onResult(IDownlodListener.CODE_SUCCESS, "");
                        return;
                    } else {
                        Log.w(TAG, "file content md5 unmatch, delete it. file:" + firmwareFile);
                        // A file whose MD5 does not match is removed so that download writes a
                        // fresh copy.
                        firmwareFile.delete();
                    }
                }


                download(mFirmwareInfo.getUrl());

            }

            private void download(String url) {
                ALog.d(TAG, "download url:" + url);
                File file = new File(mFirmwareDir, localFileName(mFirmwareInfo.getVersion()));
                file.delete();
                try {
                    URL mUrl = new URL(url);
                    URLConnection conn = mUrl.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Data goes to a .tmp sibling first, so the final name is given only to a
                    // fully copied file.
                    File tmpFile = new File(mFirmwareDir, localFileName(mFirmwareInfo.getVersion()) + ".tmp");
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    byte[] buf = new byte[READ_SIZE];
                    int len;
                    int count = 0;
                    // Cancellation is checked before each 1024-byte read, so after cancel at most
                    // the read already in progress finishes.
                    while (!mCanceled.get() && (len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                        int total = 0;
                        try {
                            // The expected size is parsed from its string on every chunk; an
                            // unparsable value reports a total of 0.
                            total = Integer.parseInt(mFirmwareInfo.getSize());
                        } catch (Exception e) {
                            ALog.e(TAG, "file size:" + mFirmwareInfo.getSize() + "--file size error:" + e.getMessage());
                        }
                        mListener.OnProgress(count, total);
                        Log.v(TAG, "download: " + count + "/" + mFirmwareInfo.getSize());
                    }
                    is.close();
                    fos.flush();
                    fos.close();

                    if (mCanceled.get()) {
                        ALog.d(TAG, "download has cancled.");
                        mListener.onResult(603, "download has canceled.");
                        tmpFile.delete();
                    } else {

                        tmpFile.renameTo(file);
                        ALog.d(TAG, "rename file:" + file + " exist?" + file.exists());
                        // mFile is set before the MD5 check, so getFirmwarFile returns the file
                        // even when the check then fails.
                        mFile = file;
                        ALog.d(TAG, "ota file is ready. file:" + mFile);
                        String localMd5 = md5(file);
                        // With IGNORE_MD5_CHECK true, success is reported whatever the downloaded
                        // content is.
                        if (!IGNORE_MD5_CHECK && !mFirmwareInfo.getMd5().equalsIgnoreCase(localMd5)) {
                            Log.w(TAG, "md5 check unmatch. expected:" + mFirmwareInfo.getMd5() + " but actual:" + localMd5);
                            mListener.onResult(603, "ota md5 don't match.");
                            return;
                        }

                        ALog.d(TAG, "md5 check match.");
                        mListener.onResult(IDownlodListener.CODE_SUCCESS, "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mListener.onResult(604, e.getMessage());
                } catch (Error e) {
                    // Errors such as OutOfMemoryError are caught too and reported as 603.
                    e.printStackTrace();
                    mListener.onResult(603, e.getMessage());
                }
            }
        }.start();
    }
}
