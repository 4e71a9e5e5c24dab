/*
 * Holds one discovered device's identifiers and provisioning state, and decides whether two
 * records describe the same device. equals and dataEquals try a series of field pairings in turn
 * and return true at the first one that matches; a null or empty field never counts as a match.
 * writeToParcel and the Parcel constructor move the same nineteen values in the same order, and
 * CREATOR rebuilds records from a Parcel. merged classifies a record using only type and netType.
 */
package com.aliyun.iot.data.find;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

import java.io.Serializable;

public class DeviceFindData implements Serializable, Parcelable {
    public String  id;
    public String  productKey;
    public String  productId;
    public String  productName;
    public String  deviceName;
    public String  mac;
    public int     type;
    public int     netType;// 配网方式
    /**
     * These two flags are set only through their setters or directly, and neither equals nor
     * dataEquals looks at them.
     */
    public boolean isBindSuccess = false;
    public boolean isWiFiSuccess = false;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * The field and the isLocal and setLocal accessors above all share this one value; it travels
     * through the Parcel as a single byte.
     */
    public boolean isLocal;
    public String  deviceStatus;
    public String  token;
    public String  modelType;
    public String  iotId;
    /**
     * 设备的分类
     */
    public String categoryKey;

    public String pageUrl;

    public String desc;
    public String addr;
    public String deviceModelJson;

    public int port;

    // 设备添加来源
    public String addDeviceFrom;

    public String image;

    public static final String NEED_CONNECT = "need_connect";//扫描到需要联网状态
    public static final String NEED_BIND    = "need_bind";//扫描到的状态

    public DeviceFindData() {
    }

    /**
     * Returns false whenever src is null or empty, so two records that both lack a field never
     * match on it; otherwise it is String.equals, which also gives false for a null obj. Example:
     * src "pk1" and obj "pk1" give true, while src null and obj null give false.
     */
    private boolean isEqualString(String src, String obj) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        return src.equals(obj);
    }

    /**
     * Matches records of any type, unlike equals, which first demands equal type; it also has the
     * productKey plus mac rule that equals lacks.
     */
    public boolean dataEquals(DeviceFindData o) {
        DeviceFindData findData = o;

        // In the plain rules both named fields must be non-empty on the passed-in record and equal
        // on both sides.
        if (isEqualString(findData.productKey, this.productKey) && isEqualString(findData.deviceName,
            this.deviceName)) {
            return true;
        }

        if (isEqualString(findData.productKey, this.productKey) && isEqualString(findData.id, this.id)) {
            return true;
        }
        if (isEqualString(findData.productKey, this.productKey) && isEqualString(findData.mac, this.mac)) {
            return true;
        }
        if (isEqualString(findData.mac, this.mac) && isEqualString(findData.modelType, this.modelType)) {
            return true;
        }
        // This rule crosses fields: the other record's productId is compared with this record's
        // modelType and its id with this record's mac, so swapping the two records can change the
        // outcome.
        if (isEqualString(findData.productId, this.modelType) && isEqualString(findData.id, this.mac)) {
            return true;
        }
        // Id 字段去 本地判断是否为非mac序列号
        if (!TextUtils.isEmpty(modelType)
            && isEqualString(findData.productKey, this.productKey)
            && !TextUtils.isEmpty(mac)
            && mac.length() > 6
            && isEqualString(this.mac.substring(this.mac.length() - 6), findData.id)
            ) {
            ALog.d("--DeviceFindData--", "本地对象是tmp model type");
            return true;
        }


        // 传进来的Id 字段去 本地判断是否为非mac序列号
        if (!TextUtils.isEmpty(findData.modelType)
            && isEqualString(findData.productKey, this.productKey)
            && !TextUtils.isEmpty(findData.mac)
            && findData.mac.length() > 6
            && isEqualString(findData.mac.substring(findData.mac.length() - 6), this.id)
            ) {
            ALog.d("--DeviceFindData--", "传进来的对象是tmp model type");
            return true;
        }

        return false;
    }

    /**
     * instanceof rejects null and other classes; after the type check, the same rules as
     * dataEquals run, minus the productKey plus mac pairing.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceFindData)) {
            return false;
        }

        DeviceFindData findData = (DeviceFindData)o;
        // Example: type 0 against type 1 returns false here before any string field is looked at.
        boolean flag = findData.type == this.type;
        if (!flag) {
            return false;
        }

        if (isEqualString(findData.productKey, this.productKey) && isEqualString(findData.deviceName,
            this.deviceName)) {
            return true;
        }

        if (isEqualString(findData.productKey, this.productKey) && isEqualString(findData.id, this.id)) {
            return true;
        }
        if (isEqualString(findData.mac, this.mac) && isEqualString(findData.modelType, this.modelType)) {
            return true;
        }
        if (isEqualString(findData.productId, this.modelType) && isEqualString(findData.id, this.mac)) {
            return true;
        }
        // Id 字段去 本地判断是否为非mac序列号
        if (!TextUtils.isEmpty(this.modelType)
            && isEqualString(findData.productKey, this.productKey)
            && !TextUtils.isEmpty(this.mac)
            && this.mac.length() > 6
            && isEqualString(this.mac.substring(this.mac.length() - 6), findData.id)
            ) {
            ALog.d("--DeviceFindData--", "本地对象是tmp model type");
            return true;
        }


        // 传进来的Id 字段去 本地判断是否为非mac序列号
        if (!TextUtils.isEmpty(findData.modelType)
            && isEqualString(findData.productKey, this.productKey)
            && !TextUtils.isEmpty(findData.mac)
            && findData.mac.length() > 6
            && isEqualString(findData.mac.substring(findData.mac.length() - 6), this.id)
            ) {
            ALog.d("--DeviceFindData--", "传进来的对象是tmp model type");
            return true;
        }

        return false;
    }

    public String getId() {
        return this.id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getMac() {
        return this.mac;
    }

    public String getToken() {
        return this.token;
    }

    public String getDeviceModelJson() {
        return this.deviceModelJson;
    }

    public int getPort() {
        return this.port;
    }

    public String getAddr() {
        return this.addr;
    }

    /**
     * 是否合并至设备,需要知道netType,Type字段
     */
    public boolean merged() {
        // Example: type 0 with netType 7 gives true, while type 0 with netType 1, or type 1 with
        // netType 3, gives false.
        if (getType() == 0 && (getNetType() == 3 ||
            getNetType() == 7)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // The text leaves out productId, categoryKey, pageUrl, addDeviceFrom, image and both
        // success flags, so it is not a full dump of the record.
        return "DeviceFindData{" +
            "id='" + id + '\'' +
            ", productKey='" + productKey + '\'' +
            ", productName='" + productName + '\'' +
            ", deviceName='" + deviceName + '\'' +
            ", mac='" + mac + '\'' +
            ", type='" + type + '\'' +
            ", netType=" + netType +
            ", deviceStatus='" + deviceStatus + '\'' +
            ", token='" + token + '\'' +
            ", modelType='" + modelType + '\'' +
            ", desc='" + desc + '\'' +
            ", addr='" + addr + '\'' +
            ", deviceModelJson='" + deviceModelJson + '\'' +
            ", iotId='" + iotId + '\'' +
            ", port=" + port +
            ", isLocal=" + isLocal +
            '}';
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceModelJson(String deviceModelJson) {
        this.deviceModelJson = deviceModelJson;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * type feeds equals and merged, so changing it on a record already held in a list changes what
     * equals-based lookups find.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setBindSuccess(boolean bindError) {
        this.isBindSuccess = bindError;
    }

    public boolean isBindSuccess() {
        return isBindSuccess;
    }

    public void setWiFiSuccess(boolean WiFiError) {
        this.isWiFiSuccess = WiFiError;
    }

    public boolean isWiFiSuccess() {
        return isWiFiSuccess;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returning 0 declares that the Parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values carry no names, so this write order must match the read order in the Parcel
     * constructor; adding, removing or reordering a field on one side alone shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.productId);
        dest.writeString(this.productKey);
        dest.writeString(this.productName);
        dest.writeString(this.deviceName);
        dest.writeString(this.mac);
        dest.writeInt(this.type);
        dest.writeInt(this.netType);
        dest.writeString(this.deviceStatus);
        dest.writeString(this.token);
        dest.writeString(this.modelType);
        dest.writeString(this.desc);
        dest.writeString(this.addr);
        dest.writeString(this.deviceModelJson);
        dest.writeString(this.iotId);
        dest.writeInt(this.port);
        // isLocal is written as the byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.isLocal ? (byte)1 : (byte)0);
        dest.writeString(this.addDeviceFrom);
        dest.writeString(this.image);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; the success flags are reset to
     * false because they are never written, and categoryKey and pageUrl stay null after a round
     * trip.
     */
    public DeviceFindData(Parcel in) {
        isBindSuccess=false;
        isWiFiSuccess=false;

        this.id = in.readString();
        this.productId = in.readString();
        this.productKey = in.readString();
        this.productName = in.readString();
        this.deviceName = in.readString();
        this.mac = in.readString();
        this.type = in.readInt();
        this.netType = in.readInt();
        this.deviceStatus = in.readString();
        this.token = in.readString();
        this.modelType = in.readString();
        this.desc = in.readString();
        this.addr = in.readString();
        this.deviceModelJson = in.readString();
        this.iotId = in.readString();
        this.port = in.readInt();
        this.isLocal = in.readByte() != 0;
        this.addDeviceFrom = in.readString();
        this.image = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild single records and arrays of them; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<DeviceFindData> CREATOR = new Parcelable.Creator<DeviceFindData>() {
        @Override
        public DeviceFindData createFromParcel(Parcel source) {
            return new DeviceFindData(source);
        }

        @Override
        public DeviceFindData[] newArray(int size) {
            return new DeviceFindData[size];
        }
    };
}
