/*
 * Parcelable room model for the room pages. It copies the cloud RoomModel fields and adds a check
 * flag for edit mode. Equality compares the room's content, and the hash uses only roomId, so a
 * list can tell when a room's display changed. The parcel writes and reads the fields in one fixed
 * order.
 */
package com.aliyun.iot.ilop.page.device.room.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aliyun.iot.modules.api.model.RoomModel;

/**
 * A room as the room pages show it: the cloud's room plus the edit-mode check flag. The entry with
 * no roomId (buildAddRoomData) is the rooms tab's "add room" tile.
 */
public class RoomData extends RoomModel implements Parcelable {
    public boolean check;

    public RoomData() {
    }

    /**
     * Copies the four model fields; check starts false.
     */
    public RoomData(RoomModel model) {
        roomId = model.roomId;
        name = model.name;
        backgroudImage = model.backgroudImage;
        deviceCnt = model.deviceCnt;
    }

    /** The "add room" tile at the end of the rooms tab. */
    public static RoomData buildAddRoomData() {
        // Every field is left unset, so roomId is null, and that null is what marks the add tile.
        return new RoomData();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** Same room with the same name, image and device count (the check flag is left out). */
    @Override
    public boolean equals(Object o) {
        // Only RoomData instances can be equal; a plain RoomModel with the same fields is not.
        if (!(o instanceof RoomData)) {
            return false;
        }
        RoomData other = (RoomData) o;
        // TextUtils.equals treats two nulls as equal, so two add tiles are equal to each other.
        return TextUtils.equals(roomId, other.roomId) && TextUtils.equals(name, other.name)
                && TextUtils.equals(backgroudImage, other.backgroudImage) && deviceCnt == other.deviceCnt;
    }

    @Override
    public int hashCode() {
        // Hashes only roomId, which equal objects always share, so it stays consistent with
        // equals; all add tiles hash to 0.
        return roomId == null ? 0 : roomId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field for field, or the values come back
        // shifted.
        dest.writeString(roomId);
        dest.writeString(name);
        dest.writeString(backgroudImage);
        dest.writeInt(deviceCnt);
        // The boolean is stored as an int: 1 means checked and any other value means unchecked.
        dest.writeInt(check ? 1 : 0);
    }

    public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
        @Override
        public RoomData createFromParcel(Parcel in) {
            RoomData data = new RoomData();
            data.roomId = in.readString();
            data.name = in.readString();
            data.backgroudImage = in.readString();
            data.deviceCnt = in.readInt();
            data.check = in.readInt() == 1;
            return data;
        }

        @Override
        public RoomData[] newArray(int size) {
            return new RoomData[size];
        }
    };
}
