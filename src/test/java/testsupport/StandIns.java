package testsupport;

import cloud.Cloud;
import signin.Accounts;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.modules.base.ModuleManager;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.datamanager.DataStore;

/** Clears the stand-ins' state after a test; the next test's application starts from nothing. */
public final class StandIns {
    public static void reset() {
        Router.resetForTests();
        LoginBusiness.resetForTests();
        Cloud.resetForTests();
        IoTSmart.resetForTests();
        IoTCredentialManageImpl.resetForTests();
        AConfigure.resetForTests();
        GlobalConfig.resetForTests();
        RegionManager.resetForTests();
        DataStore.clear();
        Accounts.resetForTests();
        OpenAccountUIServiceImpl.resetForTests();
        OpenAccountUIConfigs.resetForTests();
        IoTAPIClientImpl.resetForTests();
        LoadingCompact.resetForTests();
        ModuleManager.mInstance = null;
    }
}
