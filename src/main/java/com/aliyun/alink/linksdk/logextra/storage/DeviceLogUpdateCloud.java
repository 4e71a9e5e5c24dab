/*
 * Uploads a stored device log file and reports the outcome through IDeviceLogCallBack.
 * StartUploadDeviceLog reads the log name and device identity from SpUtil storage and builds the
 * file path. deviceLogToCloud reads and decrypts the file, then asks InitDeviceFileStore for
 * upload parameters sized to the decrypted bytes. uploadFile posts those bytes as a multipart
 * form, then reports the HTTP result through UpdateDeviceFileStoreStatus. The stored keys and the
 * file are deleted only when both the post and the status report succeed; otherwise they stay in
 * place for a later attempt.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.alink.linksdk.logextra.ApiClient.InitDeviceFileStore;
import com.aliyun.alink.linksdk.logextra.ApiClient.UpdateDeviceFileStoreStatus;
import com.aliyun.alink.linksdk.logextra.bean.InitDeviceFileStoreApi;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.alink.linksdk.logextra.utils.FileUtil;
import com.aliyun.alink.linksdk.logextra.utils.SpUtil;
import com.aliyun.alink.linksdk.tools.ALog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceLogUpdateCloud {

    public DeviceLogUpdateCloud() {

    }

    /**
     * Shared instance, created lazily by getIntance.
     */
    public static DeviceLogUpdateCloud mDeviceLogUpdateCloud = null;
    /**
     * SpUtil keys that StartUploadDeviceLog reads and deleteDeviceLogInfo clears after a
     * successful upload.
     */
    public final static String LOGNAME = "LogName";
    public final static String LOGPRODUCTKEY = "LogProductKey";
    public final static String LOGNAMESIGN = "LogNameSign";
    public final static String LOGDEVICENAME = "LogDeviceName";
    public final static String SIGNSECRETYPE = "SignSecretType";
    public final String TAG = "DeviceDiagnose";
    public final String MEDIATYPE = "application/octet-stream";
    /**
     * Form field names for the multipart post in uploadFile. Their values come from the
     * InitDeviceFileStore response.
     */
    public final String KEY = "key";
    public final String POLICY = "policy";
    public final String OSSACCESSKEYID = "OSSAccessKeyId";
    public final String SIGNATURE = "signature";
    public final String SUCCESS_ACTION_STATUS = "success_action_status";
    /**
     * Sent as the success_action_status field. onResponse counts only HTTP 200 as success.
     */
    public final String SUCCESS_ACTION_STATUS_VERSION = "200";
    public final String FILE = "file";
    /**
     * 401 means the stored log info is incomplete. 402 means reading, decrypting or initialising
     * failed. 403 means the post or the status report failed.
     */
    public final static int ERRCODE_401 = 401;
    public final static int ERRCODE_402 = 402;
    public final static int ERRCODE_403 = 403;
    public final String ERRCODE_401_MESSAGE = "device log not exit";
    /**
     * The 402 and 403 messages are prefixes; the underlying code or exception message is appended
     * to them.
     */
    public final String ERRCODE_402_MESSAGE = "initDeviceFile fail :";
    public final String ERRCODE_403_MESSAGE = "upload file error:";

    /**
     * Runs in two stages: read and decrypt the file synchronously, then continue in the
     * InitDeviceFileStore callback, which hands off to uploadFile.
     */
    private void deviceLogToCloud(final Context contex, final String productKey, final String deviceName,final  String logNameSign,
                                  String logName,final String filePath, int signSecretType, final IDeviceLogCallBack iDeviceLogCallBack) {
        try {
            String content =
                FileUtil.getFileInfo(filePath,contex);
            // getBytes uses the platform default charset. The byte count sent to
            // InitDeviceFileStore must equal the number of bytes posted, so both use the same
            // array.
            final byte[] files = SecurityGuardManager.getInstance(contex).getDynamicDataEncryptComp().
                    dynamicDecryptDDp(content).getBytes();
            InitDeviceFileStore.get(productKey, deviceName, logNameSign,
                    logName, files.length, signSecretType, new DataCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            InitDeviceFileStoreApi.Reponse r = (InitDeviceFileStoreApi.Reponse) response;
                            // The parameters returned here (host, directory, policy, access key,
                            // signature, file store id) drive both the post and the later status
                            // report.
                            uploadFile(contex,filePath, r, files, productKey, deviceName, iDeviceLogCallBack);
                            ALog.e(TAG, "initDeviceFileStore: success");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            ALog.e(TAG, "code:"+errorCode+" message:"+errorMessage);
                            if (iDeviceLogCallBack != null) {
                                iDeviceLogCallBack.onFail(ERRCODE_402, ERRCODE_402_MESSAGE+"code:"+errorCode+" message:"+errorMessage);
                            }
                        }
                    });
        }catch (Exception e) {
            // Any exception thrown before or while starting InitDeviceFileStore.get (a missing
            // file, a decrypt error) is reported as 402.
            ALog.e(TAG, e.getMessage());
            if (iDeviceLogCallBack != null) {
                iDeviceLogCallBack.onFail(ERRCODE_402, ERRCODE_402_MESSAGE+e.getMessage());
            }
        }
    }

    /**
     * Always returns true. The real outcome arrives only through iDeviceLogCallBack, after the
     * asynchronous post and status report finish.
     */
    private boolean uploadFile(final Context context, final String filePath, final InitDeviceFileStoreApi.Reponse data, byte[] files, final String productKey,
                               final String deviceName, final IDeviceLogCallBack iDeviceLogCallBack) {

        RequestBody body = RequestBody.create(MediaType.parse(MEDIATYPE),
                files);

        OkHttpClient client = new OkHttpClient();
        // The directory value is used both as the key field and as the file part's file name. The
        // file part is added last.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(KEY, data.getDir())
                .addFormDataPart(POLICY, data.getPolicy())
                .addFormDataPart(OSSACCESSKEYID, data.getAccessKey())
                .addFormDataPart(SIGNATURE, data.getSignature())
                .addFormDataPart(SUCCESS_ACTION_STATUS, SUCCESS_ACTION_STATUS_VERSION)
                .addFormDataPart(FILE, data.getDir(), body)
                .build();
        final Request request = new Request.Builder()
                .url(data.getHost())
                .post(multipartBody)
                .build();
        // enqueue returns at once, and OkHttp runs these callbacks on its own worker thread, so
        // iDeviceLogCallBack is invoked off the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.e(TAG, "onFailure: ",e.getMessage());
                if (iDeviceLogCallBack != null) {
                    iDeviceLogCallBack.onFail(ERRCODE_403, ERRCODE_403_MESSAGE+e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads and closes the body. After this, response is used only for its
                // code and message.
                ALog.i(TAG, response.body().string());
                boolean isSuccess;
                String message;
                // Only exactly 200 counts as success. For example, a 204 reply is reported as
                // "204:" plus the reason phrase.
                if (response.code() == 200) {
                    isSuccess = true;
                    message = "";
                } else {
                    message = response.code() + ":" + response.message();
                    isSuccess = false;
                }
                final String fileStroreId = data.getFileStoreId();
                // The outcome is reported back whether the post succeeded or not, using the file
                // store id from the init step.
                UpdateDeviceFileStoreStatus.get(productKey, deviceName, fileStroreId,
                        isSuccess, message, new DataCallBack() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // If the status report fails, the result is 403 even when the post
                        // returned 200, and the local file and keys are kept.
                        if (iDeviceLogCallBack != null) {
                            ALog.e(TAG, "upate device file fail:" + errorCode + ":" + errorMessage);
                            iDeviceLogCallBack.onFail(ERRCODE_403, ERRCODE_403_MESSAGE+errorCode + ":" + errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(Object res) {
                        // Local data is removed only when the report succeeded and the post
                        // returned 200.
                        if (response.code() == 200) {
                            deleteDeviceLogInfo(context, filePath);
                            if (iDeviceLogCallBack != null) {
                                iDeviceLogCallBack.onSuccess(fileStroreId);
                            }
                            ALog.e(TAG, "upate device file success");
                        } else {
                            ALog.e(TAG, "upate device file fail:"+response.code() + ":" + response.message());
                            if (iDeviceLogCallBack != null) {
                                iDeviceLogCallBack.onFail(ERRCODE_403, ERRCODE_403_MESSAGE+response.code() + ":" + response.message());
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * After this runs, StartUploadDeviceLog reports 401 until new log info is stored under these
     * keys.
     */
    private void deleteDeviceLogInfo(Context context, String filePath) {
        SpUtil.remove(context, LOGNAME);
        SpUtil.remove(context, LOGPRODUCTKEY);
        SpUtil.remove(context, LOGNAMESIGN);
        SpUtil.remove(context, LOGDEVICENAME);
        SpUtil.remove(context, SIGNSECRETYPE);
        File logFile = new File(filePath);
        if (logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls create a single
     * instance.
     */
    public static DeviceLogUpdateCloud getIntance() {
        if(mDeviceLogUpdateCloud == null) {
            synchronized (DeviceLogUpdateCloud.class) {
                if(mDeviceLogUpdateCloud == null) {
                    mDeviceLogUpdateCloud = new DeviceLogUpdateCloud();
                }
            }
        }
        return mDeviceLogUpdateCloud;
    }

    /**
     * Entry point. It reads the stored upload details, then either fails at once with 401 or
     * starts the read, init and post chain.
     */
    public void StartUploadDeviceLog(Context context, IDeviceLogCallBack iDeviceLogCallBack) {
        String logName = SpUtil.getString(context, LOGNAME);
        String productKey = SpUtil.getString(context, LOGPRODUCTKEY);
        String logNameSign = SpUtil.getString(context, LOGNAMESIGN);
        String deviceName = SpUtil.getString(context, LOGDEVICENAME);
        // Defaults to 0 when absent and is passed on without a check.
        int signSecretType = SpUtil.getInt(context, SIGNSECRETYPE, 0);
        // If any of the four strings is empty, nothing is read or sent.
        if(TextUtils.isEmpty(logName) ||
           TextUtils.isEmpty(productKey) ||
           TextUtils.isEmpty(logNameSign)||
           TextUtils.isEmpty(deviceName)) {
            if (iDeviceLogCallBack != null) {
                iDeviceLogCallBack.onFail(ERRCODE_401, ERRCODE_401_MESSAGE);
            }
        } else {
            // For example, logName "a.log" gives "<filesDir>/DeviceLog/a.log".
            final String filePath = context.getFilesDir()+"/DeviceLog/"+logName;
            deviceLogToCloud(context,
                    productKey, deviceName, logNameSign,
                    logName, filePath, signSecretType, iDeviceLogCallBack);
        }
    }
}
