/*
 * Registers a plugin class with the bridge's service factory registry under a service name derived
 * from the plugin name. register silently drops empty names and null classes, logs the plugin,
 * then wraps the class in a PluginServiceFactory. resolveServiceName maps known plugin names,
 * ignoring case, onto grouped SDK service names.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;

@Deprecated
public class BonePluginRegistry {

    public static void register(String pluginName, Class<? extends PluginService> clazz)  {
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        if (clazz == null) {
            return;
        }

        ALog.i("APluginRegistry", "BonePluginRegistry " +
                " register plugin :" + pluginName
        );

        // The version is fixed at 1.0.0; for example "BoneThingDiscovery" registers under the
        // service name BoneThingSDK with itself as plugin name.
        BoneServiceFactoryRegistry.register(new PluginServiceFactory(
                resolveServiceName(pluginName),
                "1.0.0",
                pluginName,
                clazz));
    }

    public static String resolveServiceName(String pluginName) {
        if ("BoneUserAccount".equalsIgnoreCase(pluginName)) {
            return "BoneAccountSDK";
        } else if ("BoneChannel".equalsIgnoreCase(pluginName)) {
            return "BoneChannelSDK";
        } else if ("BoneThing".equalsIgnoreCase(pluginName)
                || "BoneSubDeviceService".equalsIgnoreCase(pluginName)
                || "BoneThingDiscovery".equalsIgnoreCase(pluginName)) {
            return "BoneThingSDK";
        } else if ("BoneHotspotHelper".equalsIgnoreCase(pluginName)
                || "BoneAddDeviceBiz".equalsIgnoreCase(pluginName)
                || "BoneLocalDeviceMgr".equalsIgnoreCase(pluginName)) {
            return "BoneDeviceCenterSDK";
        } else if ("BonePlugin".equalsIgnoreCase(pluginName)) {
            return "BoneBundleManagerSDK";
        } else if ("BoneRouter".equalsIgnoreCase(pluginName)) {
            return "BoneRouter";
        } else {
            // Any unlisted name, null included since equalsIgnoreCase(null) is false, falls to the
            // generic BoneSDK service.
            return "BoneSDK";
        }
    }

}
