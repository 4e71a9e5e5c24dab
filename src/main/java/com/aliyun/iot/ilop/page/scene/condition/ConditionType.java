/*
 * Holds one offered condition kind as three fixed text fields and an enable flag that can change.
 * Every kind is offered until a caller clears the flag with setEnable.
 */
package com.aliyun.iot.ilop.page.scene.condition;

/**
 * A kind of condition offered on the add-condition page: its icon (a drawable id as text), name
 * and description; a kind that can't go with the conditions already chosen is disabled.
 */
public class ConditionType {
    private final String icon;
    private final String name;
    private final String description;
    /**
     * Starts true, so a new kind shows as usable until setEnable(false) is called.
     */
    private boolean enable = true;

    public ConditionType(String icon, String name, String description) {
        this.icon = icon;
        this.name = name;
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
