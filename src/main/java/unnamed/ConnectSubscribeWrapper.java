/*
 * Adapts connect-subscribe callbacks to a sub-device action listener: success and failure are each
 * forwarded unchanged, and the service passed in is kept in a public field.
 */
package unnamed;

import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceActionListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;

public class ConnectSubscribeWrapper implements IConnectSubscribeListener {
    public final ISubDeviceActionListener listener;
    public final SubDeviceService owner;

    public ConnectSubscribeWrapper(SubDeviceService service, ISubDeviceActionListener listener) {
        this.owner = service;
        this.listener = listener;
    }

    @Override
    public void onFailure(AError aError) {
        // A null listener is allowed, and the result is then dropped without error.
        if (this.listener != null) {
            listener.onFailed(aError);
        }
    }

    @Override
    public void onSuccess() {
        if (this.listener != null) {
            listener.onSuccess();
        }
    }
}
