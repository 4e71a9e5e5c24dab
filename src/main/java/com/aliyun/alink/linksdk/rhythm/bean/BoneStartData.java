/*
 * Holds a device id and three integer settings as a mutable bean that implements Parcelable, so it
 * can be written into an Android Parcel and rebuilt from one. writeToParcel and the Parcel
 * constructor must use the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BoneStartData implements Parcelable {
    public String iotId;
    public int frequencyNumber;
    public int channelStrategy;
    public int frequencyNotifyInterval;

    public int getChannelStrategy() {
        return channelStrategy;
    }

    public int getFrequencyNotifyInterval() {
        return frequencyNotifyInterval;
    }

    public int getFrequencyNumber() {
        return frequencyNumber;
    }

    public String getIotId() {
        return iotId;
    }

    public void setChannelStrategy(int channelStrategy) {
        this.channelStrategy = channelStrategy;
    }

    public void setFrequencyNotifyInterval(int frequencyNotifyInterval) {
        this.frequencyNotifyInterval = frequencyNotifyInterval;
    }

    public void setFrequencyNumber(int frequencyNumber) {
        this.frequencyNumber = frequencyNumber;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order iotId, frequencyNumber, channelStrategy,
        // frequencyNotifyInterval, and the Parcel constructor reads them back by position. Any
        // reorder or new field here must be mirrored there, or the ints land in the wrong fields.
        dest.writeString(this.iotId);
        dest.writeInt(this.frequencyNumber);
        dest.writeInt(this.channelStrategy);
        dest.writeInt(this.frequencyNotifyInterval);
    }

    /**
     * The no-arg constructor leaves iotId null and every int at 0, for callers that fill the
     * fields through setters.
     */
    public BoneStartData() {
    }

    public BoneStartData(Parcel in) {
        this.iotId = in.readString();
        this.frequencyNumber = in.readInt();
        this.channelStrategy = in.readInt();
        this.frequencyNotifyInterval = in.readInt();
    }

    public static final Parcelable.Creator<BoneStartData> CREATOR = new Parcelable.Creator<BoneStartData>() {
        @Override
        public BoneStartData createFromParcel(Parcel source) {
            return new BoneStartData(source);
        }

        @Override
        public BoneStartData[] newArray(int size) {
            return new BoneStartData[size];
        }
    };
}
