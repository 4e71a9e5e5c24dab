// Stand-in for the provisioning SDK's error-diagnosis callback.
package com.aliyun.alink.business.devicecenter.api.diagnose;

public interface DiagnoseCallback {
    void onResult(DiagnoseResult result);
}
