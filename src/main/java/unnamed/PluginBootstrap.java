package unnamed;

import android.app.Application;
import android.content.Context;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.page.rn.R;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.alink.sdk.h5.external.BoneH5Package;
import com.aliyun.alink.sdk.rn.external.ALinkExternalPackage;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.page.rn.ALogLogger;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.BonePackage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.horcrux.svg.SvgPackage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One-time setup of routing, React Native packages and the React instance pool. All state here is
 * static.
 */
public class PluginBootstrap {
    public static Map<String, String> envParams = new HashMap<String, String>();

    public static boolean initialized;


    /**
     * Overwrites any earlier value for the same key.
     */
    public static void putParam(String key, String value) {
        envParams.put(key, value);
    }

    public static void init(Context context, String pluginEnv, String serverEnv, String language) {
        // The cast assumes the application context is an Application.
        Application application = (Application)(context.getApplicationContext());

        RouterManager.b().a(context);

        DslCacheManager.getInstance().init(context);

        Fresco.initialize(context);

        // Not in this build: the JS bridge service factories of plugin pages (React Native is not rebuilt).

        EnvConfig.set("serverEnv", serverEnv);
        EnvConfig.set("pluginEnv", pluginEnv);
        EnvConfig.set("language", language);

        RNGlobalConfig.addBizPackage(new BoneH5Package());
        RNGlobalConfig.addBizPackage(new BonePackage()); // jsbridge
        RNGlobalConfig.addBizPackage(new ALinkExternalPackage()); // alink rn
        RNGlobalConfig.addBizPackage(new SvgPackage());

        LogUtil.setLogger(new ALogLogger());


        // 打开一个H5 Url
        Router.getInstance().registerRegexUrlHandler(
                "https?://plugin(\\.daily)?\\.vapp\\.cloudhost\\.link/pluginid/\\w+(/\\w+)?", new RnUrlHandler());
        // The local plugin development server (host from a setting, loopback), on ports 8080 to 8089.
        Router.getInstance().registerRegexUrlHandler(
                "https?://" + Pattern.quote(context.getString(R.string.plugin_dev_server_host)) + ":808\\d/.+", new RnUrlHandler());
        // 打开一个插件，如：link://router/aliRouterDemoId/test
        Router.getInstance().registerRegexUrlHandler("link://(router|plugin){1}/\\w+$", new RouterUrlHandler());
        // 打开一个Android app，如：intent://app/test
        Router.getInstance().registerRegexUrlHandler("intent://.*", new IntentUrlHandler());

        StartupManager.getInstance(context).start();
        initCore(application);
    }

    public static void initCore(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        // The React instance pool ("pluginEnv", 3 instances, preload listener) is not in this build: React Native
        // is an engine and is not rebuilt.
    }
}
