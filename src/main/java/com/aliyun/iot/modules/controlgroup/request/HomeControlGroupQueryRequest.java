/*
 * Request to query the elements of a home by element type, one page at a time. It can also name
 * the property identifiers to return, held as a fastjson array. The constructor sets the
 * element-query path and its version.
 */
package com.aliyun.iot.modules.controlgroup.request;

import com.alibaba.fastjson.JSONArray;

public class HomeControlGroupQueryRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROL_DEVICE_QUERY = "/living/home/element/query";

    public static final String HOME_CONTROL_DEVICE_QUERY_VERSION = "1.0.4";

    public String elementType ;
    public String homeId ;

    /**
     * pageSize and pageNo default to 0 when unset, so callers must set both to request a real
     * page.
     */
    public int pageSize ;
    public int pageNo;
    /**
     * Stays null unless set; the class does nothing to check its contents.
     */
    public JSONArray propertyIdentifiers ;

    public HomeControlGroupQueryRequest(){
        API_PATH = HOME_CONTROL_DEVICE_QUERY;
        API_VERSION = HOME_CONTROL_DEVICE_QUERY_VERSION;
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
