/*
 * Holds one product's catalog and provisioning attributes as public fields, most with a getter and
 * setter that read and write the field directly. ExtendPropertiesBean holds one extended
 * attribute, and a product carries a list of them next to awssList. Both classes implement
 * Serializable, so instances can go through Java serialization, which also requires the list
 * objects and their elements to be serializable.
 */
package com.aliyun.iot.data.find;

import java.io.Serializable;
import java.util.List;

public class DistributionData implements Serializable {

    public int             categoryId;/*分类id，这个设备属于哪些分类*/
    public String          accessMethod;/*接入类型*/
    public String          aliyunCommodityCode;/*阿里云商品Code*/
    public String          categoryKey;/*分类key*/
    public String          categoryName;/*分类名称*/
    public String          creator;/*创建者*/
    public String          dataFormat;/*数据样式*/
    /**
     * An unset categoryId or deviceNumLimit reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    public int             deviceNumLimit;/*设备数量上限*/
    public String          domain;/*接入方式*/
    public String          id;/*iot侧的产品id，唯一标识一个产品*/
    public String          image;/*图片*/
    public String          modifier;/*修改者*/
    public String          name;/*产品名字*/
    /**
     * iotId, token, type, productId, productName, deviceName, addDeviceFrom and zigbeeGetWaySize
     * have no accessors here; callers read and write these public fields directly.
     */
    public String          iotId;
    public String          token;
    /**
     * netType is a String here, while DeviceFindData keeps netType as an int, so moving the value
     * between the two needs a conversion.
     */
    public String          netType;/*网络类型*/
    public String          nodeType;/*节点类型*/
    public String          productKey;/*产品key*/
    public String          productModel;/*产品型号*/
    public String          rbacTenantId;/*租户id*/
    public String          region;/*region*/
    public int             type;
    public String          productId;
    public String          productName;
    public String          deviceName;

    public String addDeviceFrom;

    /**
     * Both timestamps are long values that default to 0 when never set.
     */
    public long                            gmtCreate;/*创建时间*/
    public long                            gmtModified;/*修改时间*/
    /**
     * Both lists start as null rather than empty, so callers must check for null before iterating
     * them.
     */
    public List<ExtendPropertiesBean>      extendProperties;/*扩展属性*/
    public List<AwssInfo>                  awssList;
    public int                             zigbeeGetWaySize;

    public String getAccessMethod() {
        return accessMethod;
    }

    public String getAliyunCommodityCode() {
        return aliyunCommodityCode;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to that list are seen
     * through this object as well.
     */
    public List<AwssInfo> getAwssList() {
        return awssList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreator() {
        return creator;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public int getDeviceNumLimit() {
        return deviceNumLimit;
    }

    public String getDomain() {
        return domain;
    }

    public List<ExtendPropertiesBean> getExtendProperties() {
        return extendProperties;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public String getImage() {
        return image;
    }

    public String getModifier() {
        return modifier;
    }

    public String getName() {
        return name;
    }

    public String getNetType() {
        return netType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getRbacTenantId() {
        return rbacTenantId;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Setters assign without checks; null and empty strings are stored as given.
     */
    public void setAccessMethod(String accessMethod) {
        this.accessMethod = accessMethod;
    }

    public void setAliyunCommodityCode(String aliyunCommodityCode) {
        this.aliyunCommodityCode = aliyunCommodityCode;
    }

    /**
     * This setter and setExtendProperties keep the caller's list reference, so later changes to
     * that list show through this object.
     */
    public void setAwssList(List<AwssInfo> awssList) {
        this.awssList = awssList;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setDeviceNumLimit(int deviceNumLimit) {
        this.deviceNumLimit = deviceNumLimit;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExtendProperties(List<ExtendPropertiesBean> extendProperties) {
        this.extendProperties = extendProperties;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setRbacTenantId(String rbacTenantId) {
        this.rbacTenantId = rbacTenantId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Being a static nested class, an instance holds no reference to an enclosing DistributionData
     * and can be serialized on its own.
     */
    public static class ExtendPropertiesBean implements Serializable {

        /**
         * domain is an int here but a String in the enclosing class.
         */
        public int    domain;
        public int    extendAttrId;
        public String extendAttrKey;
        public String extendAttrName;
        public String extendAttrValue;
        /**
         * Named gmtModify here, while the enclosing class uses gmtModified, so code copying
         * between them must map the names by hand.
         */
        public long   gmtCreate;
        public long   gmtModify;
        /**
         * Nothing here keeps this productKey in step with the owning DistributionData.productKey.
         */
        public String productKey;

        /**
         * The getters and setters below read and write the public fields directly, with no checks
         * or conversion.
         */
        public int getDomain() {
            return domain;
        }

        public int getExtendAttrId() {
            return extendAttrId;
        }

        public String getExtendAttrKey() {
            return extendAttrKey;
        }

        public String getExtendAttrName() {
            return extendAttrName;
        }

        public String getExtendAttrValue() {
            return extendAttrValue;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public long getGmtModify() {
            return gmtModify;
        }

        public String getProductKey() {
            return productKey;
        }

        public void setDomain(int domain) {
            this.domain = domain;
        }

        public void setExtendAttrId(int extendAttrId) {
            this.extendAttrId = extendAttrId;
        }

        public void setExtendAttrKey(String extendAttrKey) {
            this.extendAttrKey = extendAttrKey;
        }

        public void setExtendAttrName(String extendAttrName) {
            this.extendAttrName = extendAttrName;
        }

        public void setExtendAttrValue(String extendAttrValue) {
            this.extendAttrValue = extendAttrValue;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModify(long gmtModify) {
            this.gmtModify = gmtModify;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

    }
}
