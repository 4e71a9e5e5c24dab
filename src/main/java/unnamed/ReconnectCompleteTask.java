/*
 * Checks the shared ConnectionManager after an MQTT connection completes. If a client exists and
 * reports connected, it marks the state CONNECTED and sends a success notification; otherwise it
 * only logs.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

public class ReconnectCompleteTask implements Runnable {
    public final MqttCallbackHandler handler;
    public final boolean reconnect;

    public ReconnectCompleteTask(MqttCallbackHandler handler, boolean reconnect) {
        this.handler = handler;
        this.reconnect = reconnect;
    }

    @Override
    public void run() {
        // The client is read once, but isConnected is queried again on the singleton.
        IMqttAsyncClient connectionManager = ConnectionManager.getInstance().getClient();
        Log2.log("MqttDefaulCallback", "connectComplete, reconnect=" + reconnect + ", client=" + connectionManager + ",threadId=" + Thread.currentThread());
        if (connectionManager != null && ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().setState(ConnectState2.CONNECTED);
            ResultNotifier.getInstance().notify(1, null, null, 0, "reconnect  success");
        } else {
            Log2.log("MqttDefaulCallback", "connectComplete, try reconnect");
        }
    }
}
