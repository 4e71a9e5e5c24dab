/*
 * Holds the storage config that OSSManager parses from the config response: region, bucket,
 * endpoint and a nested temporary STS credential.
 */
package com.aliyun.alink.linksdk.logextra.upload;

public class OSSInfoData {

    public String regionId;
    public String bucketName;
    public String endPoint;
    public STSTokenInfo securityToken;

    /**
     * Starts with an empty token, so on a fresh object the getters return null fields instead of
     * throwing.
     */
    public OSSInfoData() {
        this.securityToken = new STSTokenInfo();
    }

    public String getAccessKeyId() {

        return securityToken.accessKeyId;
    }

    public String getAccessKeySecret() {
        return securityToken.accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken.securityToken;
    }


    static class STSTokenInfo {
        public String accessKeyId;            //STS临时密钥的AccessKeyId
        public String accessKeySecret;        //STS临时密钥的AccessKeySecret
        public String securityToken;        //STS临时密钥的SecurityToken
    }
}
