/*
 * HomeDeviceModel extends the base device record with its location (home and room ids and names),
 * the user's role, element id and type, category key, sub-device ids and four local state flags.
 * Its one linked behaviour is setElementId, which also writes the inherited iotId, so the two
 * values match when both are set through setters. The constructor starts all four boolean flags as
 * false.
 */
package com.aliyun.iot.modules.api.model;

import java.util.List;

public class HomeDeviceModel extends BaseDeviceModel {
    public String categoryKey;
    /**
     * Explicitly starts at 0, the same value an unset int would have.
     */
    public int combleDeviceType = 0;
    public String elementId;
    public String elementType;
    public String homeId;
    public String homeName;
    public boolean isBleScan;
    public boolean isControlGroupMaster;
    public boolean isFirstSubData;
    public boolean isLocalOnline;
    public String myRole;
    /**
     * This field is separate from the inherited deviceName. getName and setName read and write
     * only this field.
     */
    public String name;
    public String roomId;
    public String roomName;
    public List<String> subDeviceIotIdList;

    public String getCategoryKey() {
        return this.categoryKey;
    }

    public int getCombleDeviceType() {
        return this.combleDeviceType;
    }

    public String getElementId() {
        return this.elementId;
    }

    public String getElementType() {
        return this.elementType;
    }

    public String getHomeId() {
        return this.homeId;
    }

    public String getHomeName() {
        return this.homeName;
    }

    public String getMyRole() {
        return this.myRole;
    }

    public String getName() {
        return this.name;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public List<String> getSubDeviceIotIdList() {
        return this.subDeviceIotIdList;
    }

    /**
     * The four flag accessors drop the is prefix, so under JavaBeans naming the property is
     * bleScan while the field keeps the name isBleScan.
     */
    public boolean isBleScan() {
        return this.isBleScan;
    }

    public boolean isControlGroupMaster() {
        return this.isControlGroupMaster;
    }

    public boolean isFirstSubData() {
        return this.isFirstSubData;
    }

    public boolean isLocalOnline() {
        return this.isLocalOnline;
    }

    public void setBleScan(boolean isBleScan) {
        this.isBleScan = isBleScan;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCombleDeviceType(int combleDeviceType) {
        this.combleDeviceType = combleDeviceType;
    }

    public void setControlGroupMaster(boolean isControlGroupMaster) {
        this.isControlGroupMaster = isControlGroupMaster;
    }

    /**
     * Also copies the value into iotId through setIotId, so whichever of setIotId and setElementId
     * runs last decides iotId. Assigning the public elementId field directly skips this copy.
     */
    public void setElementId(String elementId) {
        this.elementId = elementId;
        setIotId(elementId);
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setFirstSubData(boolean isFirstSubData) {
        this.isFirstSubData = isFirstSubData;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSubDeviceIotIdList(List<String> subDeviceIotIdList) {
        this.subDeviceIotIdList = subDeviceIotIdList;
    }

    /**
     * All four flags are set to false, the same value Java gives an unset boolean.
     */
    public HomeDeviceModel() {
        this.isFirstSubData = false;
        this.isControlGroupMaster = false;
        this.isLocalOnline = false;
        this.isBleScan = false;
    }
}
