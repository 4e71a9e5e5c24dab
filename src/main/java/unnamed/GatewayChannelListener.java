/*
 * Logs the outcome of a sub-device auto-login at debug level under the tag "GatewayChannelImpl".
 */
package unnamed;

import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceActionListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;

public class GatewayChannelListener implements ISubDeviceActionListener {
    public final GatewayChannelImpl gatewayChannel;

    public GatewayChannelListener(GatewayChannelImpl gateway) {
        this.gatewayChannel = gateway;
    }

    @Override
    public void onFailed(AError aError) {
        String str = "GatewayChannelImpl";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("autoLogin aError=");
        // Code and message are joined with no separator, so code 500 with message "timeout" logs
        // "autoLogin aError=500timeout"; a null error logs just the prefix.
        stringBuilder.append(aError == null ? "" : aError.getCode() + aError.getMsg());
        ALog.d(str, stringBuilder.toString());
    }

    @Override
    public void onSuccess() {
        ALog.d("GatewayChannelImpl", "autoLogin onSuccess");
    }
}
