/*
 * Groups the request and response types for a firmware query. The request identifies the device
 * either by iotId alone or by productKey with deviceName, and extends OtaBaseRequest for whatever
 * common request behaviour that provides. The response carries the firmware's download URL,
 * version, description, checksum, signature, size and a timestamp, along with a separate
 * currentVersion. Both are plain serializable holders with public fields and accessor pairs.
 */
package com.aliyun.iot.link.ota.offline.bean;

import com.aliyun.iot.link.ota.offline.utils.OtaBaseRequest;

import java.io.Serializable;
import java.util.Date;

public class OtaFirmwareQueryApi implements Serializable {


    /**
     * Which identification a request uses depends on the constructor chosen; fields not set by it
     * stay null.
     */
    public static class Request extends OtaBaseRequest {
        public String iotId;





        public String getProductKey() {
            return productKey;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String productKey;
        public String deviceName;




        public String getIotId() {
            return iotId;
        }

        public void setIotId(String iotId) {
            this.iotId = iotId;
        }

        /**
         * Leaves all three identifiers null, for filling through the setters.
         */
        public Request(){
        }
        /**
         * Identifies the device by iotId only; productKey and deviceName stay null.
         */
        public Request(String iotId) {
            this.iotId = iotId;
        }
        /**
         * Identifies the device by product key and device name; iotId stays null.
         */
        public Request(String productKey,String deviceName) {
            this.productKey = productKey;
            this.deviceName=deviceName;
        }
    }

    /**
     * Implements Serializable directly, so instances can be written out or passed where serialized
     * objects are required; every field is either a String or a Date.
     */
    public static class Response implements Serializable {

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }


        /**
         * Address from which the firmware image would be fetched; nothing in this class checks its
         * form.
         */
        public String url;
        /**
         * Checksum kept as a string, intended for comparison against the downloaded data.
         */
        public String md5;
        public String version;
        public String desc;
        public String name;
        public String sign;
        public String signMethod;
        /**
         * Kept apart from version, so a response can hold a current version alongside the offered
         * firmware version.
         */
        public String currentVersion;

        /**
         * Stored as a Date object rather than as text, unlike the other fields.
         */
        public Date timestamp;
        /**
         * Size is text here as in OtaBean, so comparing or summing sizes requires parsing first.
         */
        public String size;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSignMethod() {
            return signMethod;
        }

        public void setSignMethod(String signMethod) {
            this.signMethod = signMethod;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Date timestamp) {
            this.timestamp = timestamp;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }
}
