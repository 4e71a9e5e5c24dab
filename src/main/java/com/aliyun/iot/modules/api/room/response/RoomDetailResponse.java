/*
 * RoomDetailResponse carries one room's details: id, name, background image, creation time, device
 * and online-device counts and sort order. Besides plain getters and setters it implements
 * Parcelable, so a room can be passed between Android components. writeToParcel flattens the
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.aliyun.iot.modules.api.room.response;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.EmptySerializable;

public class RoomDetailResponse extends EmptySerializable implements Parcelable {
    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<RoomDetailResponse> CREATOR = new Creator<RoomDetailResponse>() {
        @Override
        public RoomDetailResponse createFromParcel(Parcel in) {
            return new RoomDetailResponse(in);
        }

        @Override
        public RoomDetailResponse[] newArray(int size) {
            return new RoomDetailResponse[size];
        }
    };
    /**
     * 房间背景图
     */
    public String backgroudImage;
    /**
     * 房间创建时间
     */
    public long createMillis;
    /**
     * 房间下设备数
     */
    public long deviceCnt;
    /**
     * 房间下在线设备数
     */
    public int deviceOnlineCnt;
    /**
     * 房间名称
     */
    public String name;
    /**
     * 房间排序
     */
    public int order;
    /**
     * 房间id
     */
    public String roomId;

    /**
     * Builds an empty room whose strings are null and whose numbers are 0.
     */
    public RoomDetailResponse() {
    }

    public String getBackgroudImage() {
        return this.backgroudImage;
    }

    public long getCreateMillis() {
        return this.createMillis;
    }

    public long getDeviceCnt() {
        return this.deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return this.deviceOnlineCnt;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }

    public void setDeviceCnt(long deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is roomId, name, backgroudImage, deviceOnlineCnt, order, deviceCnt,
        // createMillis. The Parcel constructor must read the same sequence with matching types, or
        // values shift into the wrong fields.
        parcel.writeString(this.roomId);
        parcel.writeString(this.name);
        parcel.writeString(this.backgroudImage);
        parcel.writeInt(this.deviceOnlineCnt);
        parcel.writeInt(this.order);
        // deviceCnt is a long, unlike the int deviceOnlineCnt, so it needs writeLong here and
        // readLong on the way back.
        parcel.writeLong(this.deviceCnt);
        parcel.writeLong(this.createMillis);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Null strings come
     * through unchanged, because Parcel allows null for string reads and writes.
     */
    public RoomDetailResponse(Parcel parcel) {
        this.roomId = parcel.readString();
        this.name = parcel.readString();
        this.backgroudImage = parcel.readString();
        this.deviceOnlineCnt = parcel.readInt();
        this.order = parcel.readInt();
        this.deviceCnt = parcel.readLong();
        this.createMillis = parcel.readLong();
    }
}
