/*
 * Uploads the compressed device logs to object storage through an OSS client that is built only
 * when first needed. When no client exists, uploadLog fetches the storage config over the IoT API,
 * stores the endpoint and bucket from it, builds the client, and then goes on to handleUpload in
 * either callback. handleUpload checks the client and identifyId, then on a new thread flushes and
 * lists the cached log files. upload2OSS gzips those files via Log2Cloud and puts them as one
 * object. init must run before the first upload, because initOSS reads ctx and conf. setIdentifyId
 * must supply a non-empty id, or every upload fails.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.alink.linksdk.logextra.bean.result.FileListResult;
import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.storage.ILogExtraListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

public class OSSManager {
    public static final String TAG = "Log2Cloud";
    public Context ctx;

    /**
     * Default endpoint, replaced by the endPoint from the config response before the first client
     * is built. bucket starts empty and is filled the same way.
     */
    public String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    public String bucket = "";
    // 构造ClientConfiguration
    public ClientConfiguration conf;
    public String identifyId = "";

    public OSSClient ossClient;

    /**
     * Status of the last config request: 200 on success, otherwise the response code, with its
     * message in msg. handleUpload does not read them; a failed request shows up as the "ossClient
     * init error" failure.
     */
    public int code;
    public String msg;

    private static final class SingletonHolder {
        public static final OSSManager INSTANCE = new OSSManager();
    }

    public static final OSSManager getInstance() {
        return OSSManager.SingletonHolder.INSTANCE;
    }

    /**
     * Stores the application context and builds the shared ClientConfiguration. Both must exist
     * before initOSS, which passes them to the OSSClient constructor.
     */
    public void init(Context context) {
        ctx = context.getApplicationContext();
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connction time out 15s
        conf.setSocketTimeout(30 * 1000); // socket timeout 30s
        conf.setMaxErrorRetry(2); // failed retry count
    }

    /**
     * Builds the client from temporary STS credentials and the current endpoint, so endpoint must
     * be set first. Any exception is logged and swallowed, so ossClient keeps its previous value.
     * On the first attempt that value is null, and handleUpload then reports the init error.
     */
    public void initOSS(String AccessKeyId, String AccessKeySecret, String SecurityToken) {
        try {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
            ossClient = new OSSClient(ctx, endpoint, credentialProvider, conf);
        } catch (Exception e) {
            Log.e(TAG, "init oss err");
            e.printStackTrace();
        }
    }

    /**
     * Signed HTTPS request for the log storage config. The callback gets the response when the
     * request completes, or the exception when the request itself fails.
     */
    public void requestOSSInfo(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
            .setScheme(Scheme.HTTPS)
            .setPath("/living/log/oss/config/get")
            .setApiVersion("1.0.0")
            .setAuthType("iotAuth")
            .addParam("platform", "ILOP_APP")
            .addParam("bizCode", "FEEDBACK")
            .build();

        new IoTAPIClientFactory().getClient().send(request, callback);
    }

    public void setIdentifyId(String identify) {
        identifyId = identify;
    }

    /**
     * The client is created on first use, and again after an upload fails. Later uploads reuse it and
     * its credentials without a new config request. A failed config request still ends in
     * handleUpload, which then reports the failure.
     */
    public void uploadLog(final OSSUploadCallback uploadCallback, final String deviceFileId) {
        ALog.d(TAG, "uploadLog uploadCallback:" + uploadCallback);
        if (null == ossClient) {
            requestOSSInfo(new IoTCallback() {
                @Override
                public void onFailure(IoTRequest request, Exception e) {
                    Log.e(TAG, "oss info request error");
                    handleUpload(uploadCallback, deviceFileId);
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                    // Only a 200 response builds a client. For any other code ossClient stays
                    // null, so the handleUpload call below fails with the init error. Endpoint and
                    // bucket are stored before initOSS, because the client is built from endpoint
                    // and later puts use bucket.
                    if (200 == response.getCode()) {
                        OSSInfoData ossInfo = JSON.parseObject(response.getData().toString(), OSSInfoData.class);
                        endpoint = ossInfo.endPoint;
                        bucket = ossInfo.bucketName;
                        initOSS(ossInfo.getAccessKeyId(), ossInfo.getAccessKeySecret(), ossInfo.getSecurityToken());

                        code = 200;
                    } else {
                        code = response.getCode();
                        msg = response.getMessage();
                    }
                    handleUpload(uploadCallback, deviceFileId);
                }
            });
            return;
        }

        handleUpload(uploadCallback, deviceFileId);
    }

    private void handleUpload(final OSSUploadCallback uploadCallback, final String deviceFileId) {
        // Both checks report HTTP 500 on the caller's thread before any file work starts. An empty
        // or null identifyId is rejected, because it prefixes every object name.
        if (null == ossClient) {
            uploadCallback.onUploadFailed(HttpURLConnection.HTTP_INTERNAL_ERROR, "ossClient init error");
            return;
        } else if (TextUtils.isEmpty(identifyId)) {
            uploadCallback.onUploadFailed(HttpURLConnection.HTTP_INTERNAL_ERROR, "identify is empty");
            return;
        }
        // Flushing, reading and compressing the files start on a new thread rather than on the
        // thread that called uploadLog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiskCacheDispatcher.getInstance().flushAndGetFileList(new ILogExtraListener() {
                    @Override
                    public void onSuccess(LogExtraResult logExtraResult) {
                        ALog.d(TAG, "flushAndGetFileList onSuccess result:" + logExtraResult);
                        FileListResult fileListResult = (FileListResult) logExtraResult;
                        List<File> fileList = Arrays.asList(fileListResult.data);
                        upload2OSS(uploadCallback, fileList, deviceFileId);
                    }

                    @Override
                    public void onFail(AError aError) {
                        ALog.e(TAG, "flushAndGetFileList onFail error:" + aError);
                        uploadCallback.onUploadFailed(HttpURLConnection.HTTP_INTERNAL_ERROR, "flushAndGetFileList error:" + aError);
                    }
                });
            }
        }).start();
    }

    private void upload2OSS(final OSSUploadCallback uploadCallback, List<File> fileList, final String deviceFileId) {
        // Object key made of the identify id and a millisecond timestamp. With identifyId "abc" at
        // 1000 ms it is "abc/feedback_1000.log", so uploads from one id in different milliseconds
        // get distinct keys.
        final String objName = identifyId + "/feedback_" + System.currentTimeMillis() + ".log";
        ALog.d(TAG, "upload2OSS objName :" + objName + " uploadCallback:" + uploadCallback + " files:" + fileList);
        // All listed files go into a single gzip payload, which becomes the body of one object.
        byte[] bytes = Log2Cloud.getInstance().gzipData(fileList);

        PutObjectRequest put = new PutObjectRequest(bucket, objName, bytes);

        // Asynchronous put: the outcome arrives on one of the two callbacks below. They report to
        // uploadCallback only when it is non-null.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ALog.d(TAG, "upload2OSS onSuccess:" + result + " uploadCallback:" + uploadCallback);
                if (uploadCallback != null) {
                    uploadCallback.onUploadSuccess(objName, deviceFileId);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ALog.e(TAG, "upload2OSS onFailure: " + "clientException :" + clientException + " serviceException:" + serviceException + " uploadCallback：" + uploadCallback);
                // Drop the client so the next upload requests fresh credentials.
                ossClient = null;
                if (uploadCallback != null) {
                    // The client exception's message wins when both exceptions are present; with
                    // neither, this fallback text is sent. Every failure is reported with code
                    // 500, whatever the underlying cause.
                    String errorMsg = "unknow error";
                    if (null != clientException) {
                        errorMsg = clientException.getMessage();
                    } else if (null != serviceException) {
                        errorMsg = serviceException.getMessage();
                    }
                    uploadCallback.onUploadFailed(HttpURLConnection.HTTP_INTERNAL_ERROR, errorMsg);
                }
            }
        });
    }

    /**
     * onUploadSuccess receives the object key built in upload2OSS and the device file id passed to
     * uploadLog. That id is empty when the device-side upload failed.
     */
    public interface OSSUploadCallback {
        void onUploadSuccess(String ossObjectId, String deviceFileId);
        void onUploadFailed(int code, String msg);
    }

    private OSSManager() {}
}
