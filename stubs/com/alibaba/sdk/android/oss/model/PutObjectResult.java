// Stand-in for the object-storage upload result: the stored object's ETag (MD5 of its bytes, hex).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    /**
     * Reachable only through toString here; the OSS SDK's result offers getETag.
     */
    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        return "PutObjectResult{eTag=" + eTag + "}";
    }
}
