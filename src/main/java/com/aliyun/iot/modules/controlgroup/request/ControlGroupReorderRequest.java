/*
 * The constructor selects the reorder API through the inherited path and version fields. Callers
 * then set the home, the group and the target order.
 */
package com.aliyun.iot.modules.controlgroup.request;

/**
 * Moves a control group to position targetOrder (from 0) among its home's groups.
 */
public class ControlGroupReorderRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_REORDER = "/living/home/controlgroup/reorder";

    public static final String HOME_CONTROLGROUP_REORDER_VERSION = "1.0.0";

    public String homeId;
    public String controlGroupId;
    /**
     * Defaults to 0, so a request built without setTargetOrder asks for the front place. No bounds
     * check is made here.
     */
    public int targetOrder;

    public ControlGroupReorderRequest() {
        API_PATH = HOME_CONTROLGROUP_REORDER;
        API_VERSION = HOME_CONTROLGROUP_REORDER_VERSION;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }
}
