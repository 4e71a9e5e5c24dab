/*
 * Network callback for a router lookup. On HTTP 200 it takes the response data as RouterData and
 * appends any "?#" suffix of the requested url to pluginUrl. It then stores the data through
 * RouterManager.a(manager) under the url and passes it to the listener. Other codes and network
 * failures are reported through listener.onFailure when a listener is set.
 */
package unnamed;

import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.net.HttpURLConnection;

public class RouterCallback implements IoTCallback {

    public final RouterManager manager;
    public final RouterManager.a listener;
    public final String url;

    public RouterCallback(RouterManager manager, RouterManager.a listener, String url) {
        this.manager = manager;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
        if (listener != null) {
            listener.onFailure("netwrok error", e);
        }
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        if (HttpURLConnection.HTTP_OK == ioTResponse.getCode()) {
            RouterManager.RouterData routerData = (RouterManager.RouterData)ioTResponse.getData();
            if(url.contains("?#")) {
                // Example: url "page?#/home" appends "?#/home" to pluginUrl.
                routerData.pluginUrl = routerData.pluginUrl+url.substring(url.indexOf("?#"));
            }
            RouterManager.a(manager).a(url, routerData);
            listener.onResponse(routerData);
        } else {
            if (listener != null) {
                listener.onFailure("code is : " + ioTResponse.getCode() + " msg is "
                                   + ioTResponse.getMessage(), null);
            }
        }
    }
}
