/*
 * Request object for querying the elements of one home. It holds the home id, paging values,
 * element type and a JSON array of property identifiers. Both constructors set the inherited
 * API_PATH and API_VERSION to the element query constants. HomeModule.getHomeDeviceList fills it
 * with element type "DEVICE" and hands it to DataManager.get.
 */
package com.aliyun.iot.modules.home.request;

import com.alibaba.fastjson.JSONArray;

public class GetHomeDeviceListResquest extends HomeBaseRequest {
    public static final String HOME_DEVICE_QUERY = "/living/home/element/query";
    public static final String HOME_DEVICE_QUERY_VERSION = "1.0.4";
    public String homeId;
    public int pageNo;
    public int pageSize;
    public String elementType;
    public JSONArray propertyIdentifiers;

    /**
     * Sets only the endpoint and leaves every query field at its default of null or 0, so the
     * setters must fill in the rest.
     */
    public GetHomeDeviceListResquest() {
        API_PATH = HOME_DEVICE_QUERY;
        API_VERSION = HOME_DEVICE_QUERY_VERSION;
    }

    public GetHomeDeviceListResquest(String homeId, int pageNo, int pageSize, String elementType, JSONArray propertyIdentifiers) {
        this.homeId = homeId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.elementType = elementType;
        this.propertyIdentifiers = propertyIdentifiers;

        // The endpoint is set after the fields, replacing the empty strings inherited from
        // HomeBaseRequest.
        API_PATH = HOME_DEVICE_QUERY;
        API_VERSION = HOME_DEVICE_QUERY_VERSION;
    }

    public String getElementType() {
        return elementType;
    }

    public String getHomeId() {
        return homeId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public JSONArray getPropertyIdentifiers() {
        return propertyIdentifiers;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
        this.propertyIdentifiers = propertyIdentifiers;
    }
}
