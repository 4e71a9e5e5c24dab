/*
 * Handles the end of a plugin cache request. After a non-empty download path arrives, it reads the
 * plugin description from the cache and requires runtime bone-aep-rn and a non-empty entryUrl. It
 * then builds the entry URL and the list of file URLs on the outer object and starts BaseJsManager
 * with the description's sdkVer. Each failure sets a loading status and reports code 400 with a
 * message through RNContainer.c.a(outer), then stops.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.alirn.RNContainer;
import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.alink.alirn.launch.LoadingStatus;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 插件缓存就绪后的回调
 * 内部要实现一个获取 spec 的调用
 */

public class PluginDownloadCallback implements CacheCallback {
    public final RNContainer.c outer;
    public final Cache cache;
    /**
     * The url given to the constructor; it is the key for getPluginSpec and may end with a '?#'
     * part that is passed on to the entry URL.
     */
    public final String pluginName;

    public PluginDownloadCallback(RNContainer.c outer, Cache cache, String url) {
        this.outer = outer;
        this.cache = cache;
        this.pluginName = url;
    }

    @Override
    public void onFileReady(String downloadPath) {
        // An empty path is how the cache reports a failed or unavailable download, as
        // BundleManagerCache does when not ready.
        if (TextUtils.isEmpty(downloadPath)) {
            LogUtil.error("RNContainer", "cache plugin failed");
            outer.this$0.a(LoadingStatus.DownloadBundleError);
            RNContainer.c.a(outer).a(400, "添加插件缓存失败");
            return;
        }

        // 获取插件描述
        String pluginDetail = cache.getPluginSpec(RNContainer.c.b(outer), pluginName);
        if (TextUtils.isEmpty(pluginDetail)) {
            LogUtil.error("RNContainer", "can not get plugin detail");
            outer.this$0.a(LoadingStatus.DownloadBundleError);
            RNContainer.c.a(outer).a(400, "未能取得插件描述");
            return;
        } else {
            Map<String, String> props = new HashMap<>();
            props.put("message", String.format(Locale.US, "load business package success"));
            Monitor.d("BoneBundleQueryEnd", props);
            LogUtil.debug("RNContainer", "got plugin detail:" + pluginDetail);
        }

        // 解析插件描述并校验
        String entryUrl = null;
        String runtime = null;
        String sdkVersion = null;
        try {
            JSONObject jsonObject = JSON.parseObject(pluginDetail);
            entryUrl = jsonObject.getString("entryUrl");
            runtime = jsonObject.getString("runtime");
            sdkVersion = jsonObject.getString("sdkVer");
        } catch (Exception e) {
            LogUtil.error("RNContainer", "exception happens when JSON.parseObject");
            e.printStackTrace();
        }
        // A parse failure leaves runtime null, so it is reported here as a format error and not
        // thrown.
        if (!"bone-aep-rn".equals(runtime)) {
            outer.this$0.a(LoadingStatus.BundleFormatError);
            RNContainer.c.a(outer).a(400, "无效的插件，当前容器仅支持 RN 插件");
            return;
        }
        if (TextUtils.isEmpty(entryUrl)) {
            outer.this$0.a(LoadingStatus.BundleFormatError);
            RNContainer.c.a(outer).a(400, "无效的插件，缺少插件入口文件");
            return;
        }
        RNContainer.c.a(outer, entryUrl);

        // Example: for a name ending in '?#a=1', the text from '?#' on, '?#a=1', is appended to
        // the entry URL.
        if (pluginName.contains("?#")) {
            // 有 # 吗？有的话，要传递给插件
            int indexOfSharpSymbol = pluginName.indexOf("?#");
            String sharpParams = pluginName.substring(indexOfSharpSymbol);
            entryUrl += sharpParams;
        }
        outer.this$0.c = entryUrl;
        // The value from RNContainer.c.c(outer) is cut before its last '/', so 'a/b/index.js'
        // gives 'a/b'; no slash is added before each file name.
        int entryUrlIndexOfSeperator = RNContainer.c.c(outer).lastIndexOf("/");
        String baseUrl = RNContainer.c.c(outer).substring(0, entryUrlIndexOfSeperator);
        RNContainer.c.a(outer, new LinkedList<String>());
        // Each file name from RNContainer.c.d(outer) is joined to baseUrl and added to the list
        // returned by RNContainer.c.e(outer).
        for (String fileName : (List<String>) RNContainer.c.d(outer)) {
            String url = baseUrl + fileName;
            RNContainer.c.e(outer).add(url);
        }

        // 调用启动
        BaseJsManager jsManager = BaseJsManager.getInstance(RNContainer.c.b(outer));
        // The outcome of start is handled by a PluginStartCallback built around this callback.
        jsManager.start(RNContainer.c.b(outer), sdkVersion, new PluginStartCallback(this));
    }
}
