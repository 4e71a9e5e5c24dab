/*
 * Fetches DSL configuration strings by key from a cloud API and keeps them in a disk cache. The
 * shared instance comes from getInstance. init must run before any cache method, since cache stays
 * null until then and getCached, putCache and clear dereference it. loadDsl answers from the cache
 * when it holds non-empty content and otherwise falls through to requestDsl, while fetchDsl always
 * goes to the network. Network results reach a RequestCallback3 wrapped to run on the UI thread.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

public class DslCacheManager {

    public AtomicBoolean initialized = new AtomicBoolean(false);
    public StringDiskCache cache;

    public DslCacheManager() {
    }

    public static StringDiskCache getCache(DslCacheManager manager) {
        return manager.cache;
    }

    public static DslCacheManager getInstance() {
        return DslCacheManager.SingletonHolder.get();
    }

    public void init(Context context) {
        // compareAndSet lets only the first call build the cache; later calls, with any context,
        // are ignored.
        if (initialized.compareAndSet(false, true)) {
            Application application = (Application) context.getApplicationContext();
            // The size limit works out to 1000 * 1024 * 4 = 4,096,000, passed as a long.
            cache = new StringDiskCache(application, "dsl_cache", 1000 * 1024L * 4);
        }
    }

    public void fetchDsl(String productKey, DslListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be empty");
        }
        requestDsl(productKey, listener);
    }

    /**
     * Fetches the DSL config of a config id; the callback gets it with its cid.
     */
    public void fetchDsl(final String cid, final IAsyncCallback<DslFetchResp> callback) {
        // Adapts to DslListener: the callback receives the response paired with the same cid, and
        // a null error becomes an Exception whose message is the API path.
        fetchDsl(cid, new DslListener() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(new DslFetchResp(cid, response));
            }

            @Override
            public void onFailure(String apiPath, Exception error) {
                callback.onFailure(error != null ? error : new Exception(apiPath));
            }
        });
    }

    public void loadDsl(String productKey, DslListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be empty");
        }
        String content = getCached(productKey);
        // Null or empty cached content counts as a miss and triggers a network request.
        if (!TextUtils.isEmpty(content)) {
            listener.onResponse(content);
            return;
        }
        requestDsl(productKey, listener);
    }

    /**
     * 获取缓存中的 DSL 内容
     */
    public String getCached(String productKey) {
        // The cache's format version (3) is the default used by both loadDsl and getCached.
        return getCached(productKey, StringDiskCache.VERSION);
    }
    
    public String getCached(String productKey, int versionCode) {
        return cache.get(productKey, versionCode);
    }

    public void putCache(String productKey, String content) {
        // Empty content is skipped, matching loadDsl, which would treat it as a miss anyway.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        cache.put(productKey, content);
    }

    public void clear() {
        cache.clear();
    }

    public final void requestDsl(final String key, final DslListener listener) {
        // build api request
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/living/plugin/mobile/dsl/get")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .addParam("cid", key)
                .build();

        // execute
        IoTAPIClient client = new IoTAPIClientFactory().getClient();
        // Each call sends a fresh request; IoTUIThreadCallback hands the outcome to
        // RequestCallback3, which carries this manager, the listener and the key.
        client.send(request, new IoTUIThreadCallback(new RequestCallback3(this, listener, key)));
    }

    private static class SingletonHolder {

        private static final DslCacheManager instance = new DslCacheManager();

        public static DslCacheManager get() {
            return SingletonHolder.instance;
        }
    }

    public interface DslListener {
        void onResponse(String response);
        void onFailure(String apiPath, Exception error);
    }
}
