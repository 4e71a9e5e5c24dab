/*
 * Forwards each IoTCallback call unchanged to a delegate that may be null; when it is null, the
 * call is silently dropped.
 */
package unnamed;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

/**
 * 安全IoTCallback,防止空指针
 */
public final class SafeIoTCallback implements IoTCallback {

    /**
     * May be null; it is checked on every call rather than at construction.
     */
    public final IoTCallback delegate;

    public SafeIoTCallback(IoTCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(final IoTRequest request, final Exception e) {
        if (null != delegate){
            delegate.onFailure(request,e);
        }
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        if (null != delegate){
            delegate.onResponse(request,response);
        }
    }
}
