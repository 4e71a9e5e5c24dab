// Stand-in for the provisioning SDK's option store: keeps the options set last for the whole process.
package com.aliyun.alink.business.devicecenter.api.config;

public class ProvisionConfigCenter {
    private static ProvisionConfigCenter instance;
    private ProvisionConfigParams params = new ProvisionConfigParams();

    public static synchronized ProvisionConfigCenter getInstance() {
        if (instance == null) {
            instance = new ProvisionConfigCenter();
        }
        return instance;
    }

    /**
     * Nothing in this stub reads the stored options, so they change no provisioning flow here,
     * unlike the SDK, where setting them is how provisioning is configured.
     */
    public void setProvisionConfiguration(ProvisionConfigParams params) {
        this.params = params == null ? new ProvisionConfigParams() : params;
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
