/*
 * Installs the plugins packed in a preset zip archive as a bundle manager initialization step.
 * onInitialize takes the stream from the subclass's openPresetArchive. It stops if the stream is
 * null or the callback reports presets done; otherwise it unzips into a fresh preset folder in the
 * app cache and passes each entry to installPresetPlugin. A plugin folder needs a router.json with
 * a pluginUrl. Its resource folder goes to the local installer, and the plugin is then either
 * added as base JS or given a route and cached DSL.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.initializer.InitializeWorker;
import com.aliyun.iot.aep.component.bundlemanager.installer.BundleLocalInstaller;
import com.aliyun.iot.aep.page.rn.FileUtils;
import com.aliyun.iot.aep.page.rn.ImageLoader;
import com.aliyun.iot.aep.page.rn.JsonStyle;
import com.aliyun.iot.aep.page.rn.ZipExtractor;

import java.io.File;
import java.io.InputStream;

/**
 * 预置插件初始化辅助类<br/>
 * 1. 读取预置插件包后，安装 preset plugin
 */
public abstract class PresetPluginInitializer implements InitializeWorker {
    public static String routerJsonName = "router.json";
    public static String dslJsonName = "dsl.json";
    public static String resourceDirName = "resource";

    /**
     * 解压到临时目录后会在此目录下
     */
    public static String presetDirName = "preset";

    public Context context;

    /**
     * Persists whether presets were installed; it is checked before any work and set only after a
     * full pass over the plugin folders.
     */
    public PresetCallback presetHelper;

    public BundleLocalInstaller localInstaller;

    public PresetPluginInitializer(Context context, PresetCallback presetHelper) {
        this.context = context;
        this.presetHelper = presetHelper;
        // If this is null, every plugin is skipped at the install step, but the run is still
        // marked done.
        localInstaller = BundleManager.getInstance().getService(BundleLocalInstaller.class);
    }

    @Override
    public void onInitialize() {
        // try-with-resources closes the archive stream on every exit path, including the early
        // returns.
        try (InputStream assetInputStream = openPresetArchive()) {
            ALog.d("BoneKit","plugin-preset  start");
            if (assetInputStream == null) {
                return;
            }
            // Checked only after the stream is opened, so the archive is opened and closed even
            // when nothing will be installed.
            if(this.presetHelper.isPresetDone()){
                return;
            }
            // 解压缩到临时的 cache
            extractPresetArchive(assetInputStream);
            File presetDir = new File(context.getCacheDir(), presetDirName);
            // 扫描出预置的插件
            File[] pluginFiles = presetDir.listFiles();
            // listFiles gives null if the unzip left no preset folder. The loop then throws, the
            // catch logs it, and the done flag stays unset, so a later call tries again.
            for (File f : pluginFiles) {
                installPresetPlugin(f);
            }
            // Reached even when single plugins failed, because installPresetPlugin swallows its
            // own errors.
            this.presetHelper.markPresetDone();
            ALog.d("BoneKit","plugin-preset  success");
        } catch (Exception e) {
            e.printStackTrace();
            ALog.d("BoneKit","plugin-preset  failure "+e.getMessage());
        } finally {
            ALog.d("BoneKit","plugin-preset  end");
        }

    }

    /**
     * 打开预置插件包的流<br/>
     * 由实现类来决定
     */
    public abstract InputStream openPresetArchive();

    /**
     * 安装预置的插件
     */
    private void installPresetPlugin(File pluginDir) {
        try {
            if (!pluginDir.exists() || !pluginDir.isDirectory()) {
                return;
            }
            File routerJson = new File(pluginDir, routerJsonName);
            if (!routerJson.exists()) {
                return;
            }
            JSONObject routerJO = FileUtils.readJson(routerJson);
            String pluginUrl = routerJO.getString("pluginUrl");
            String pluginRouterUrl = "link://router/" + pluginDir.getName();
            if (TextUtils.isEmpty(pluginUrl)) {
                return;
            }
            ALog.d("BoneKit","plugin-preset  start preset plugin :"+pluginRouterUrl);
            File resourceDir = new File(pluginDir, resourceDirName);

            if(localInstaller == null){
                return;
            }

            Result result = localInstaller.installLocalPlugin(pluginUrl,resourceDir);
            // Only code 200 counts as success; any other code is logged and ends this plugin's
            // install.
            if(result.code != 200){
                ALog.e("BoneKit",String.format("plugin-preset  preset plugin %s error: %s", pluginUrl,result.message));
                return;
            }
            // Next, a folder name starting with bone-mobile in any letter case, such as
            // Bone-Mobile-core, marks the plugin as base JS, and it gets no route or DSL entry.
            ALog.d("BoneKit",String.format("plugin-preset  preset plugin %s success ", pluginRouterUrl));

            // 如果 plugin router url path 有 bone-mobile 前缀,则添加 base js
            if (pluginDir.getName().toLowerCase().startsWith("bone-mobile")) {
                // add base js
                ALog.d("BoneKit","plugin-preset  add baseJs:"+pluginUrl);
                BaseJsManager.getInstance(context).addBaseJs(pluginUrl);
            } else {
                // 存入bone router 路由信息
                if (RouterManager.b().b(pluginRouterUrl) == null) {
                    ALog.d("BoneKit","plugin-preset  add router:"+pluginRouterUrl);
                    RouterManager.b().a(pluginRouterUrl, routerJO.toJSONString());
                }

                // 更新cid dsl 缓存
                String cid = Uri.parse(pluginUrl).getQueryParameter("configId");
                // configId comes from the pluginUrl query; for example, ?configId=42 gives cid 42.
                // A DSL already cached for that cid is kept.
                if (!TextUtils.isEmpty(cid) && DslCacheManager.getInstance().getCached(cid) == null) {
                    ALog.d("BoneKit","plugin-preset  add dsl,cid: "+cid);
                    // dsl.json is read only for a new cid, and its background image is prefetched
                    // with no callback.
                    String dsl = FileUtils.readText(new File(pluginDir, dslJsonName));
                    DslCacheManager.getInstance().putCache(cid, dsl);
                    ImageLoader.prefetch(new JsonStyle(dsl).getBackground(), null);
                }
            }

        } catch (Exception e) {
            // Errors are caught per plugin, so one bad folder does not stop the remaining ones.
            e.printStackTrace();
        }

    }

    /**
     * 解压到临时目录
     */
    private void extractPresetArchive(InputStream presetInputStream) {
        File presetCacheDir = new File(context.getCacheDir(), presetDirName);
        // Old contents are removed first so files from an earlier archive cannot mix with the new
        // ones.
        FileUtils.deletePath(presetCacheDir);
        ZipExtractor.unzip(presetInputStream, presetCacheDir);
    }
}
