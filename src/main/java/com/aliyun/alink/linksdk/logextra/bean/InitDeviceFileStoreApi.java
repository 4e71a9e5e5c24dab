/*
 * Plain holder for the init answer; the nested Reponse exposes each value both as a public field
 * and through a getter, so anything written to a field shows through its getter, and unset fields
 * stay null.
 */
package com.aliyun.alink.linksdk.logextra.bean;

/**
 * Answer of the device file store init call: where and with which signed policy the device log
 * file is posted, and the store id to report the result under.
 */
public class InitDeviceFileStoreApi {

    public static class Reponse {
        public String host;
        public String dir;
        public String policy;
        public String accessKey;
        public String signature;
        public String fileStoreId;

        public String getHost() {
            return host;
        }

        public String getDir() {
            return dir;
        }

        public String getPolicy() {
            return policy;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getSignature() {
            return signature;
        }

        public String getFileStoreId() {
            return fileStoreId;
        }
    }
}
