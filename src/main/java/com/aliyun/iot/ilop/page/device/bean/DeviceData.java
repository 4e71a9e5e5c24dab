/*
 * Extends BaseDeviceModel with home, room, role, grouping, selection and local/BLE state for one
 * device entry. upData refreshes an existing instance in place from a newer one, and deepCopy
 * clones it through Java serialization. equals decides whether two entries show the same content
 * by comparing the identifier together with names, room, status and properties.
 */
package com.aliyun.iot.ilop.page.device.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DeviceData extends BaseDeviceModel {

    public boolean isFirstSubData = false;
    /**
     * Selection flag. upData does not copy it, so a refresh keeps the current selection.
     */
    public boolean isCheck;

    public boolean isControlGroupMaster = false;
    public List<String> subDeviceIotIdList;

    public String homeId;
    public String homeName;
    public String myRole;

    public String roomId;
    public String roomName;

    public boolean isLocalOnline = false;


    public String getHomeName() {
        return homeName;
    }
    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getHomeId() {
        return homeId;
    }
    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public boolean isLocalOnline() {
        return isLocalOnline;
    }
    public void setLocalOnline(boolean localOnline) {
        isLocalOnline = localOnline;
    }

    public boolean isFirstSubData() {
        return isFirstSubData;
    }

    public void setFirstSubData(boolean firstSubData) {
        isFirstSubData = firstSubData;
    }

    public boolean isControlGroupMaster() {
        return isControlGroupMaster;
    }

    public void setControlGroupMaster(boolean controlGroupMaster) {
        isControlGroupMaster = controlGroupMaster;
    }

    public List<String> getSubDeviceIotIdList() {
        return subDeviceIotIdList;
    }

    public void setSubDeviceIotIdList(List<String> subDeviceIotIdList) {
        this.subDeviceIotIdList = subDeviceIotIdList;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMyRole() {
        return myRole;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    /**
     * A null roomId is stored as "", so values set through this setter, including those set by
     * upData, are never null.
     */
    public void setRoomId(String roomId) {
        if(roomId==null){
            this.roomId = "";
        }else{
            this.roomId = roomId;
        }
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
    /**
     * Copies room, nickname, status, property list, home and control-group flag from data onto
     * this instance. Selection, local-online, BLE, role and sub-device fields keep their current
     * values. data must be non-null.
     */
    public void upData(DeviceData data){
        setRoomId(data.getRoomId());
        setRoomName(data.getRoomName());
        setNickName(data.getNickName());
        setStatus(data.getStatus());
        setPropertyList(data.getPropertyList());
        setHomeName(data.getHomeName());
        setHomeId(data.getHomeId());
        setControlGroupMaster(data.isControlGroupMaster());
    }

    /**
     * Clones by writing this object to an in-memory byte stream and reading it back, which builds
     * new objects for every serialized field. Every reachable field value must be Serializable, or
     * writeObject throws NotSerializableException, an IOException. The caller casts the returned
     * Object.
     */
    public Object deepCopy() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }


    public boolean isBleScan = false;
    /**
     * Starts at 0 until setCombleDeviceType changes it.
     */
    public int combleDeviceType = 0;

    public boolean isBleScan() {
        return isBleScan;
    }

    public void setBleScan(boolean bleScan) {
        isBleScan = bleScan;
    }

    public void setCombleDeviceType(int combleDeviceType) {
        this.combleDeviceType = combleDeviceType;
    }

    public int getCombleDeviceType() {
        return combleDeviceType;
    }

    @Override
    public boolean equals(Object o) {
        // With a non-empty iotId, two entries are equal only when iotId, productName, nickName,
        // roomId, roomName, status and the fastjson serialization of propertyList all match. The
        // "" + value form turns null into "null", so two nulls compare equal. When this entry's
        // iotId is empty, the other entry is equal exactly when its iotId is also null or empty.
        if (o instanceof DeviceData){
            DeviceData oo = (DeviceData) o;
            if (!TextUtils.isEmpty(iotId)) {
                return iotId.equals(oo.getIotId()) && ("" + productName).equals("" + oo.getProductName())
                        && ("" + nickName).equals("" + oo.getNickName()) && ("" + roomId).equals("" + oo.getRoomId()) && ("" + roomName).equals("" + oo.getRoomName())
                        && status == oo.getStatus() && JSON.toJSONString(propertyList).equals(JSON.toJSONString(oo.getPropertyList()));
            } else if (TextUtils.isEmpty(oo.getIotId())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
