/*
 * Holder of the upgrade answer; it is Serializable, so it can go into an Intent or Bundle extra,
 * and its fields stay null until something fills them.
 */
package com.aliyun.iot.bean;

import java.io.Serializable;

/**
 * The cloud's upgrade rule for the running app version (/living/client/upgrade/config/get):
 * upgradeType FORCE_UPGRADE, OPTIONAL_UPGRADE or NO_UPGRADE, and the prompt's title and text.
 */
public class ForceUpgradeBean implements Serializable {
    public String upgradeType;
    public String remindTitle;
    public String remindBody;

    public String getUpgradeType() {
        return upgradeType;
    }

    public String getRemindTitle() {
        return remindTitle;
    }

    public String getRemindBody() {
        return remindBody;
    }
}
