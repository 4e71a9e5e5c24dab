/*
 * Defines the request and response payloads for looking up one device by its iotId. Request
 * carries the iotId through the network layer's BaseRequest, and Response holds the
 * account-and-device record that comes back. Response is both Serializable and Parcelable, so it
 * can travel in Android intents or bundles. Its Parcel form is written by writeToParcel and read
 * back by the Parcel constructor through CREATOR, and those two must keep the same field order.
 * The presenter in this package sends one Request per iotId and collects the Responses into the
 * device list it hands to its view.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.network.BaseRequest;

import java.io.Serializable;
import java.util.Date;

/**
 * Serves only as a namespace for the nested Request and Response types; it has no fields of its
 * own.
 */
public class DeviceInfoQueryApi implements Serializable {

    /**
     * Plain holder for one device's record. Fields are public and also reachable through getters
     * and setters, and any of them may be null, including the boxed Byte and Date values.
     */
    public static class Response implements Serializable, Parcelable {

        /**
         * 帐号
         */
        public String identityId;
        /**
         * 物联网平台唯一标识
         */
        public String iotId;
        /**
         * 产品ProductKey
         */
        public String AproductKey;
        /**
         * 物联网平台DeviceName
         */
        public String deviceName;
        /**
         * 设备所属产品名称
         */
        public String productName;
        /**
         * 设备所属产品图片URL
         */
        public String productImage;
        /**
         * 产品型号
         */
        public String productModel;
        /**
         * 用户设备自定义昵称
         */
        public String nickName;
        /**
         * 联网方式
         */
        public String netType;
        /**
         * 设备类型
         */
        public String thingType;
        /**
         * 节点类型
         */
        public String nodeType;
        /**
         * 设备状态
         */
        public Byte status;
        /**
         * 标识用户是否为该设备机主
         */
        public Byte owned;
        /**
         * Last-modified time; it crosses a Parcel as epoch milliseconds, so only millisecond
         * precision survives.
         */
        public Date gmtModified;
        /**
         * 产品图标
         */
        public String categoryImage;
        /**
         * 产品唯一标识
         */
        public String productKey;
        /**
         * 用户标识
         */
        public String identityAlias;

        /**
         * AproductKey and productKey are separate fields, each written to and read from the Parcel
         * on its own, so setting one leaves the other unchanged.
         */
        public String getAproductKey() {
            return AproductKey;
        }

        public String getCategoryImage() {
            return categoryImage;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public Date getGmtModified() {
            return gmtModified;
        }

        public String getIdentityAlias() {
            return identityAlias;
        }

        public String getIdentityId() {
            return identityId;
        }

        public String getIotId() {
            return iotId;
        }

        public String getNetType() {
            return netType;
        }

        public String getNickName() {
            return nickName;
        }

        public String getNodeType() {
            return nodeType;
        }

        public Byte getOwned() {
            return owned;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getProductModel() {
            return productModel;
        }

        public String getProductName() {
            return productName;
        }

        public Byte getStatus() {
            return status;
        }

        public String getThingType() {
            return thingType;
        }

        public void setAproductKey(String aproductKey) {
            AproductKey = aproductKey;
        }

        public void setCategoryImage(String categoryImage) {
            this.categoryImage = categoryImage;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setGmtModified(Date gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setIdentityAlias(String identityAlias) {
            this.identityAlias = identityAlias;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public void setIotId(String iotId) {
            this.iotId = iotId;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNodeType(String nodeType) {
            this.nodeType = nodeType;
        }

        public void setOwned(Byte owned) {
            this.owned = owned;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public void setProductModel(String productModel) {
            this.productModel = productModel;
        }

        public void setProductName(String productName) {
           this.productName = productName;
        }

        public void setStatus(Byte status) {
            this.status = status;
        }

        public void setThingType(String thingType) {
            this.thingType = thingType;
        }

        @Override
        public int describeContents() {
            // The parcel holds only strings, bytes and a long, with no file descriptors, so no content
            // flags are reported.
            return 0;
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads back one by one.
         * Adding, removing or reordering a field here without the same change there shifts every
         * later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.identityId);
            dest.writeString(this.iotId);
            dest.writeString(this.AproductKey);
            dest.writeString(this.deviceName);
            dest.writeString(this.productName);
            dest.writeString(this.productImage);
            dest.writeString(this.productModel);
            dest.writeString(this.nickName);
            dest.writeString(this.netType);
            dest.writeString(this.thingType);
            dest.writeString(this.nodeType);
            // Nullable values get a leading presence byte. Null writes a single 0, while a status
            // of 3 writes 1 and then 3, so the reader knows whether to consume a value.
            if (this.status == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeByte(this.status);
            }
            if (this.owned == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeByte(this.owned);
            }
            // The date is stored as getTime() milliseconds after the presence byte; a Date of 1500
            // ms writes 1 and then the long 1500.
            if (this.gmtModified == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.gmtModified.getTime());
            }
            // These three strings come after the flagged values, matching the read order in the
            // Parcel constructor rather than the field declaration order.
            dest.writeString(this.identityAlias);
            dest.writeString(this.categoryImage);
            dest.writeString(this.productKey);
        }

        /**
         * Needed explicitly because the Parcel constructor exists; it leaves every field null for
         * callers that fill fields through the setters.
         */
        public Response() {
        }

        /**
         * Rebuilds a Response from a Parcel produced by writeToParcel. Each read must mirror that
         * write, since Parcel values carry no field names.
         */
        public Response(Parcel in) {
            this.identityId = in.readString();
            this.iotId = in.readString();
            this.AproductKey = in.readString();
            this.deviceName = in.readString();
            this.productName = in.readString();
            this.productImage = in.readString();
            this.productModel = in.readString();
            this.nickName = in.readString();
            this.netType = in.readString();
            this.thingType = in.readString();
            this.nodeType = in.readString();
            // A 0 flag means the value was null and nothing else follows; otherwise the next byte
            // is the value itself.
            if (in.readByte() == 0) {
                this.status = null;
            } else {
                this.status = in.readByte();
            }
            if (in.readByte() == 0) {
                this.owned = null;
            } else {
                this.owned = in.readByte();
            }
            if (in.readByte() == 0) {
                this.gmtModified = null;
            } else {
                this.gmtModified = new Date(in.readLong());
            }
            this.identityAlias = in.readString();
            this.categoryImage = in.readString();
            this.productKey = in.readString();
        }

        /**
         * Lets Android recreate Response objects from a Parcel, including arrays of them, as
         * Parcelable requires of the static CREATOR field.
         */
        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel source) {
                return new Response(source);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }

    /**
     * Query for a single device, identified by the iotId given at construction.
     */
    public static class Request extends BaseRequest {

        public String iotId;

        public Request(String iotId) {
            this.iotId = iotId;
        }

        public String getIotId() {
            return iotId;
        }

        public void setIotId(String iotId) {
            this.iotId = iotId;
        }
    }
}
