/*
 * Turns the connect result of a device into success or failure calls on the given handler. On
 * success it also registers a state listener for the same device with the wrapper's client.
 */
package unnamed;

import com.aliyun.alink.linksdk.alcs.api.client.IDeviceHandler;
import com.aliyun.alink.linksdk.alcs.api.utils.ErrorInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalConnectListener;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.Map;

public class DeviceConnectListener implements PalConnectListener {

    public final AlcsClientWrapper wrapper;

    public final IDeviceHandler handler;

    public DeviceConnectListener(final AlcsClientWrapper wrapper, IDeviceHandler handler) {
        this.wrapper = wrapper;
        this.handler = handler;
    }

    @Override
    public void onLoad(int errorCode, Map<String, Object> map, PalDeviceInfo palDeviceInfo) {
        ALog.d("AlcsClientWrapper", "alcsClientwrapper connectDevice onLoad errorCode:" + errorCode);
        // Zero means success; any other code, for example 3, is passed on inside an ErrorInfo with
        // an empty message.
        if (errorCode == 0) {
            this.handler.onSuccess(null);
            // The handler is told of success first. Then a fresh PalDeviceInfo built from the
            // wrapper's product key and device name is registered with a new StateListener.
            AlcsClientWrapper.getClient(this.wrapper).regDeviceStateListener(new PalDeviceInfo(AlcsClientWrapper.getDeviceInfo(this.wrapper).getProductKey(), AlcsClientWrapper.getDeviceInfo(this.wrapper).getDeviceName()), this.wrapper.new StateListener(null));
        } else {
            this.handler.onFail(null, new ErrorInfo(errorCode, ""));
        }

    }
}
