/*
 * Adapts an IoT API response for a DslListener. On code 200 it caches the JSON data text under key
 * in the owner's cache, then passes the same text to the listener. Any other code, or a request
 * failure, reaches the listener as onFailure. The listener may be null, in which case a 200 result
 * is only cached.
 */
package unnamed;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import org.json.JSONObject;

public class RequestCallback3 implements IoTCallback {
    public final DslCacheManager owner;
    public final DslCacheManager.DslListener callback;
    public final String key;

    public RequestCallback3(DslCacheManager owner, DslCacheManager.DslListener callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        if (this.callback != null) {
            // Request failures pass the exception itself; non-200 responses below pass a null
            // exception, with the code and message inside the text.
            this.callback.onFailure("netwrok error", e);
        }

    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        if (200 == response.getCode()) {
            JSONObject data = (JSONObject)response.getData();
            String s = data.toString();
            DslCacheManager.getCache(this.owner).putCache(this.key, s);
            if (this.callback != null) {
                this.callback.onResponse(s);
            }
        } else if (this.callback != null) {
            this.callback.onFailure("code is : " + response.getCode() + " msg is " + response.getMessage(), null);
        }

    }
}
