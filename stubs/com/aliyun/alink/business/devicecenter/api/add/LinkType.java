// Stand-in for the provisioning SDK's provisioning link types, by the names the SDK takes.
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkType {
    ALI_BLE("ForceAliLinkTypeBLE"),
    ALI_SOFT_AP("ForceAliLinkTypeSoftAP"),
    ALI_ZERO_AP("ForceAliLinkTypeZeroAP"),
    ALI_QR("ForceAliLinkTypeQR"),
    ALI_PHONE_AP("ForceAliLinkTypePhoneAP"),
    ALI_BROADCAST("ForceAliLinkTypeBroadcast"),
    ALI_DEFAULT("ForceAliLinkTypeNone");

    private final String name;

    LinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
