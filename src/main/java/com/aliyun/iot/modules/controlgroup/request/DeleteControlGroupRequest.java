/*
 * Request to delete several control groups of one home in a single batch call. The constructor
 * points it at the batch-delete path and version.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

public class DeleteControlGroupRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_BARTCH_DELETE = "/living/home/controlgroup/batch/delete";

    public static final String HOME_CONTROLGROUP_BARTCH_DELETE_VERSION = "1.0.0";

    /**
     * Stays null until setControlGroupIdList is called; the constructor does not create an empty
     * list.
     */
    public List<String> controlGroupIdList;

    public String homeId;

    public DeleteControlGroupRequest(){
        API_PATH = HOME_CONTROLGROUP_BARTCH_DELETE;
        API_VERSION = HOME_CONTROLGROUP_BARTCH_DELETE_VERSION;
    }

    public List<String> getControlGroupIdList() {
        return controlGroupIdList;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setControlGroupIdList(List<String> controlGroupIdList) {
        this.controlGroupIdList = controlGroupIdList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
