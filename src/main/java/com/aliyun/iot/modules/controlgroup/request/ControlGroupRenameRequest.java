/*
 * The constructor points the inherited API_PATH and API_VERSION at the control group update API.
 * homeId, controlGroupId and name are then filled through setters, and nothing checks them for
 * null or empty.
 */
package com.aliyun.iot.modules.controlgroup.request;

/**
 * Renames a control group of a home.
 */
public class ControlGroupRenameRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_UPDATE = "/living/home/controlgroup/update";

    public static final String HOME_CONTROLGROUP_UPDATE_VERSION = "1.0.0";

    public String homeId;
    public String controlGroupId;
    /**
     * The new display name, stored exactly as given.
     */
    public String name;

    public ControlGroupRenameRequest() {
        API_PATH = HOME_CONTROLGROUP_UPDATE;
        API_VERSION = HOME_CONTROLGROUP_UPDATE_VERSION;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
