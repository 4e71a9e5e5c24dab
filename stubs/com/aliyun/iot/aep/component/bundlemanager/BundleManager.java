// Stand-in for the SDK's plugin bundle manager. A plugin page's bundle (plugin URL
// .../pluginid/<pluginId>/<version>) is fetched once from the cloud stand-in (/living/plugin/mobile/bundle/get) or
// installed from a preset folder, kept as a file under the app's files and reused; clearAll (logout) drops them all.
package com.aliyun.iot.aep.component.bundlemanager;

import android.content.Context;
import android.net.Uri;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.component.bundlemanager.installer.BundleLocalInstaller;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BundleManager {
    public static final String BUNDLE_NAME = "index.bundle";
    private static BundleManager instance;

    /** Plugin (URL without its query) -> path of its bundle file. */
    private final Map<String, String> bundles = new ConcurrentHashMap<>();

    public static synchronized BundleManager getInstance() {
        if (instance == null) {
            instance = new BundleManager();
        }
        return instance;
    }

    public static synchronized void resetForTests() {
        if (instance != null) {
            instance.clearAll();
        }
        instance = null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == BundleLocalInstaller.class) {
            return (T) new BundleLocalInstaller(this);
        }
        return null;
    }

    /** The kept bundle file of a plugin (code 200), or 404. */
    public Result<String> getResource(String url) {
        String kept = bundles.get(key(url));
        if (kept != null && new File(kept).isFile()) {
            return new Result<>(200, null, kept);
        }
        return new Result<>(404, "no bundle kept for " + url, null);
    }

    /** The plugin's bundle file: the kept one, else fetched from the cloud; the listener hears on the main thread. */
    public void addPluginAsync(final String url, final OnResultListener<String> listener) {
        Result<String> kept = getResource(url);
        if (kept.code == 200) {
            deliver(listener, kept);
            return;
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        IoTRequestBuilder builder = new IoTRequestBuilder().setPath("/living/plugin/mobile/bundle/get")
                .setApiVersion("1.0.0").setAuthType("iotAuth");
        if (segments.size() > 1) {
            builder.addParam("pluginId", segments.get(1));
        }
        if (segments.size() > 2) {
            builder.addParam("version", segments.get(2));
        }
        new IoTAPIClientFactory().getClient().send(builder.build(), new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                deliver(listener, new Result<String>(-1, String.valueOf(e), null));
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response.getCode() != 200 || !(response.getData() instanceof JSONObject)) {
                    deliver(listener, new Result<String>(response.getCode(), response.getMessage(), null));
                    return;
                }
                try {
                    String path = store(url, ((JSONObject) response.getData()).getString("content"));
                    deliver(listener, new Result<>(200, null, path));
                } catch (Exception e) {
                    deliver(listener, new Result<String>(500, e.getMessage(), null));
                }
            }
        });
    }

    /** Keeps a plugin's bundle text as its file; returns the file's path. */
    public synchronized String store(String url, String content) throws IOException {
        String key = key(url);
        File dir = new File(root(), Integer.toHexString(key.hashCode()));
        dir.mkdirs();
        File file = new File(dir, BUNDLE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        bundles.put(key, file.getPath());
        return file.getPath();
    }

    public synchronized void clearAll() {
        bundles.clear();
        if (AApplication.getInstance() != null) {
            delete(root());
        }
    }

    private static File root() {
        Context context = AApplication.getInstance();
        return new File(context.getFilesDir(), "bone_bundles");
    }

    private static String key(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void deliver(final OnResultListener<String> listener, final Result<String> result) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
