/*
 * Turns a host lookup result into a connection step. On success it starts connecting the stored
 * client with the stored options. On failure it reports Session.CONNECTFAIL to the client's
 * connect-state listener, but only when one is set, and each path logs first.
 */
package unnamed;

public class DynamicHostCallback implements DynamicHostRequest.DynamicHostListener {
    public final MqttClientImpl client;
    public final ConnectOptions params;

    public DynamicHostCallback(MqttClientImpl clientImpl, ConnectOptions params) {
        this.client = clientImpl;
        this.params = params;
    }

    @Override
    public void onSuccess() {
        ChannelLog.log("MobileChannelImpl", "DynamicHostRequest,onSuccess");
        MqttClientImpl.startConnect(this.client, this.params);
    }

    @Override
    public void onFailure() {
        ChannelLog.log("MobileChannelImpl", "DynamicHostRequest,onFailure");
        if (MqttClientImpl.getConnectStateListener(this.client) != null) {
            MqttClientImpl.getConnectStateListener(this.client).onConnectStateChange(Session.CONNECTFAIL);
        }
    }
}
