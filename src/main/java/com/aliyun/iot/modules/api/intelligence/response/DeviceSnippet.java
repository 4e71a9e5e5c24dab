/*
 * Holds a scene device's ids, names and image, filled by fastjson. toString and parceling both use
 * its JSON text, so one conversion serves both logging and passing it between pages.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import unnamed.EmptySerializable;

/**
 * A device usable in a scene; it travels between scene pages as a Parcelable written as its JSON
 * text.
 */
public class DeviceSnippet extends EmptySerializable implements Parcelable {
    public String iotId;
    public String productKey;
    public String deviceName;
    public String nickName;
    public String image;

    public String getIotId() {
        return iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes out as one string, and flags are ignored. Any field fastjson
        // cannot write, or cannot read back, is lost on the trip.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<DeviceSnippet> CREATOR = new Creator<DeviceSnippet>() {
        @Override
        public DeviceSnippet createFromParcel(Parcel in) {
            // Reads that one string and parses it back, so writer and reader stay in step on this
            // single value.
            return JSON.parseObject(in.readString(), DeviceSnippet.class);
        }

        @Override
        public DeviceSnippet[] newArray(int size) {
            return new DeviceSnippet[size];
        }
    };
}
