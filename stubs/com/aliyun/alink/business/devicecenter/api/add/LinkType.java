// Stand-in for the provisioning SDK's provisioning link types (only BLE is asked for by name here).
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkType {
    ALI_BLE("ForceAliLinkTypeBLE");

    private final String name;

    LinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
