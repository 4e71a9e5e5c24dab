/*
 * Called from each test's tearDown to reset static singletons, caches and flags the tests touch. A
 * later test in the same JVM then finds no account, device, route or config left behind. Most
 * classes are reset through resetForTests; the last few are reset by nulling a static instance,
 * clearing a store or lowering a flag. A class whose static state a new test touches must be added
 * here, or that state carries over.
 */
package testsupport;

import com.aliyun.iot.datamanager.DataStore;
import com.aliyun.iot.modules.base.ModuleManager;

/** Clears every stand-in's state after a test; the next test's application starts from nothing. */
public final class StandIns {
    public static void reset() {
        cloud.Cloud.resetForTests();
        unnamed.Qs.resetForTests();
        com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs.resetForTests();
        com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl.resetForTests();
        com.alibaba.sdk.android.oss.OSSClient.resetForTests();
        com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz.resetForTests();
        com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter.resetForTests();
        com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr.resetForTests();
        com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP.resetForTests();
        com.aliyun.alink.linksdk.cmp.api.ConnectSDK.resetForTests();
        com.aliyun.alink.linksdk.rhythm.utils.ActivityHelper.resetForTests();
        com.aliyun.alink.linksdk.tmp.api.DeviceManager.resetForTests();
        com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice.resetForTests();
        com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup.resetForTests();
        com.aliyun.alink.alirn.RNGlobalConfig.resetForTests();
        com.aliyun.alink.page.rn.router.RouterManager.resetForTests();
        com.aliyun.iot.aep.component.bundlemanager.BundleManager.resetForTests();
        com.aliyun.iot.aep.component.router.Router.resetForTests();
        com.aliyun.iotx.linkvisual.api.IPCManager.resetForTests();
        com.aliyun.iot.aep.sdk.IoTSmart.resetForTests();
        com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl.resetForTests();
        com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry.resetForTests();
        com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl.resetForTests();
        com.aliyun.iot.aep.sdk.framework.config.AConfigure.resetForTests();
        com.aliyun.iot.aep.sdk.framework.config.GlobalConfig.resetForTests();
        com.aliyun.iot.aep.sdk.framework.language.LanguageManager.resetForTests();
        com.aliyun.iot.aep.sdk.framework.region.RegionManager.resetForTests();
        com.aliyun.iot.aep.sdk.init.ThingModuleSDKDelegate.resetForTests();
        com.aliyun.iot.aep.sdk.login.LoginBusiness.resetForTests();
        com.aliyun.iot.link.ui.component.LoadingCompact.resetForTests();
        com.aliyun.iot.sdk.shortcut.ShortcutClient.resetForTests();
        com.aliyun.iot.vital.InitSDKTimeUtil.resetForTests();
        com.facebook.FacebookSdk.resetForTests();
        devices.Nearby.resetForTests();
        com.aliyun.alink.business.devicecenter.BreezeHelper.resetForTests();
        signin.Accounts.resetForTests();
        com.aliyun.alink.linksdk.tools.ALog.resetForTests();
        com.aliyun.iot.aep.sdk.log.ALog.resetForTests();
        com.aliyun.iot.aep.sdk.performance.FloatWindowHelper.resetForTests();
        // The Wi-Fi helper's timeout runs in real time: left running, it would stop a later test's provisioning.
        com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper wifi = com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper.helper;
        // Both the helper and its timer may be null when no test in this run started one.
        if (wifi != null && wifi.toggTimer != null) {
            wifi.toggTimer.cancel();
        }
        DataStore.clear();
        // Nulling these static instances drops the objects this test built, so nothing the next
        // test reads still refers to them.
        ModuleManager.mInstance = null;
        com.aliyun.iot.aep.page.rn.PresetStore.instance = null;
        // Lowering the flag makes the cache count as not yet set up for the next test.
        unnamed.DslCacheManager.getInstance().initialized.set(false);
    }
}
