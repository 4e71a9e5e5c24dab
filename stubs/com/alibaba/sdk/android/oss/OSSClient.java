// Stand-in for the object-storage client: there is no server here, so uploads are kept in memory per
// bucket/object key and the callback is answered on a background thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OSSClient {
    private static final Map<String, byte[]> sObjects = new ConcurrentHashMap<>();

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        if (TextUtils.isEmpty(endpoint) || credentialProvider == null) {
            throw new IllegalArgumentException("endpoint and credentials are required");
        }
    }

    /**
     * Returns nothing here, while the OSS SDK's asyncPutObject returns an OSSAsyncTask that
     * callers can wait on or cancel.
     */
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = request.getUploadData();
                if (TextUtils.isEmpty(request.getBucketName()) || TextUtils.isEmpty(request.getObjectKey())) {
                    callback.onFailure(request, new ClientException("bucket name or object key is empty"), null);
                    return;
                }
                if (data == null) {
                    callback.onFailure(request, new ClientException("no upload data"), null);
                    return;
                }
                sObjects.put(request.getBucketName() + "/" + request.getObjectKey(), data.clone());
                callback.onSuccess(request, new PutObjectResult(md5Hex(data)));
            }
        }, "oss-put").start();
    }

    /** The stored object "bucket/key", or null. */
    public static byte[] getObject(String bucketAndKey) {
        return sObjects.get(bucketAndKey);
    }

    /** The keys ("bucket/key") of the stored objects. */
    public static java.util.Set<String> objectKeys() {
        return new java.util.TreeSet<>(sObjects.keySet());
    }

    public static void resetForTests() {
        sObjects.clear();
    }

    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
