/*
 * Carries a home record between Android components. It copies every field from a HomeModel and
 * writes them to and reads them from a Parcel in one fixed order. CREATOR rebuilds instances on
 * the receiving side.
 */
package com.aliyun.iot.ilop.page.device.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.modules.api.model.HomeModel;

import java.io.Serializable;

public class HomeData extends HomeModel implements Serializable, Parcelable {

    public HomeData() {
    }

    /**
     * Copies the twelve HomeModel properties one by one through the inherited setters, turning a
     * plain model into a parcelable one.
     */
    public HomeData(HomeModel homeModel) {
        setAddress(homeModel.getAddress());
        setCity(homeModel.getCity());
        setCountry(homeModel.getCountry());
        setCurrentHome(homeModel.isCurrentHome());
        setDeviceCnt(homeModel.getDeviceCnt());
        setDeviceOnlineCnt(homeModel.getDeviceOnlineCnt());
        setDistrict(homeModel.getDistrict());
        setHomeId(homeModel.getHomeId());
        setLocationId(homeModel.getLocationId());
        setName(homeModel.getName());
        setProvince(homeModel.getProvince());
        setRoomCnt(homeModel.getRoomCnt());
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: eight strings, two ints, a byte
     * for the current-home flag, then the online count. Reordering either side shifts every later
     * value.
     */
    public HomeData(Parcel in) {
        setHomeId(in.readString());
        setName(in.readString());
        setLocationId(in.readString());
        setCountry(in.readString());
        setProvince(in.readString());
        setCity(in.readString());
        setDistrict(in.readString());
        setAddress(in.readString());
        setRoomCnt(in.readInt());
        setDeviceCnt(in.readInt());
        setCurrentHome(in.readByte() != 0);
        setDeviceOnlineCnt(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getHomeId());
        dest.writeString(getName());
        dest.writeString(getLocationId());
        dest.writeString(getCountry());
        dest.writeString(getProvince());
        dest.writeString(getCity());
        dest.writeString(getDistrict());
        dest.writeString(getAddress());
        dest.writeInt(getRoomCnt());
        dest.writeInt(getDeviceCnt());
        // The boolean travels as one byte, 1 for the current home and 0 otherwise. The Parcel
        // constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isCurrentHome() ? 1 : 0));
        dest.writeInt(getDeviceOnlineCnt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to rebuild HomeData from a Parcel and to size typed arrays.
     */
    public static final Creator<HomeData> CREATOR = new Creator<HomeData>() {
        @Override
        public HomeData createFromParcel(Parcel in) {
            return new HomeData(in);
        }

        @Override
        public HomeData[] newArray(int size) {
            return new HomeData[size];
        }
    };
}
