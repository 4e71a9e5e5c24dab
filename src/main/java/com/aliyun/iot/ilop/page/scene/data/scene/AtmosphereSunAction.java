/*
 * Sun trigger that TcaJson sends under SUN; sunStatus travels exactly as set.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * Sunrise or sunset at the home's place as a trigger.
 */
public class AtmosphereSunAction extends TCA {
    public String sunStatus;

    public String getSunStatus() {
        return sunStatus;
    }

    public void setSunStatus(String sunStatus) {
        this.sunStatus = sunStatus;
    }
}
