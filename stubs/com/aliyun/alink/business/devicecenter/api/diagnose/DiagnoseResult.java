// Stand-in for the provisioning SDK's error-diagnosis result: the error code the device reported.
package com.aliyun.alink.business.devicecenter.api.diagnose;

public class DiagnoseResult {
    public String code;

    @Override
    public String toString() {
        return "DiagnoseResult{code=" + code + "}";
    }
}
