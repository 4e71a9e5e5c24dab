/*
 * A scene used as an action. TcaJson sends it as RUN_SCENE inside an automation and as
 * SWITCH_AUTOMATION inside a manual scene, and reads both kinds back into this class. Equality
 * uses only sceneId.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * Runs another scene, or switches an automation on (1) or off (0), as an action.
 */
public class SceneAction extends TCA {
    public String sceneId;
    public String name;
    public String icon;
    public String color;
    /**
     * Gson uses the field name as the JSON key, so the key is spelled "swtichType" as well.
     */
    public int swtichType;
    public String status;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSwtichType() {
        return swtichType;
    }

    public void setSwtichType(int swtichType) {
        this.swtichType = swtichType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Two SceneActions are the same part when their sceneId match. */
    @Override
    public boolean equals(Object o) {
        // Two null sceneIds compare equal, because Objects.equals treats two nulls as equal. Name,
        // icon and switch state are ignored, so contains and indexOf find an entry by scene alone.
        if (!(o instanceof SceneAction)) {
            return false;
        }
        SceneAction other = (SceneAction) o;
        return java.util.Objects.equals(sceneId, other.sceneId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares.
        return java.util.Objects.hash(sceneId);
    }
}
