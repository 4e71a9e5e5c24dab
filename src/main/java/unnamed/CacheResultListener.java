/*
 * Turns a bundle-manager result into a CacheCallback file notification: code 200 passes the result
 * string through, and any other code reports an empty string.
 */
package unnamed;

import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.iot.aep.component.bundlemanager.OnResultListener;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public class CacheResultListener implements OnResultListener<String> {
    public final BundleManagerCache owner;
    public final CacheCallback callback;

    public CacheResultListener(BundleManagerCache owner, CacheCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void onResult(com.aliyun.iot.aep.component.bundlemanager.bean.Result<String> result) {
        // For example, a result with code 404 makes onFileReady receive "" rather than the result
        // field.
        if (200 != result.code) {
            callback.onFileReady("");
        } else {
            callback.onFileReady(result.result);
        }
    }
}
