/*
 * Plain mutable holder for a local group id together with an access key and an access token,
 * exposed as public fields and through getters and setters.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

public class LocalcontrolinfoData {

    public String localGroupId;
    public String accessKey;
    public String accessToken;

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLocalGroupId() {
        return localGroupId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLocalGroupId(String localGroupId) {
        this.localGroupId = localGroupId;
    }

    @Override
    public String toString() {
        // accessKey and accessToken appear in full, so any log of this object carries both values.
        return "localGroupId=" + localGroupId + " accessKey=" + accessKey + " accessToken=" + accessToken;
    }
}
