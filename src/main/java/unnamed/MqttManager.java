/*
 * Contract for an MQTT client manager: set up with init, connect, then publish, subscribe and
 * unsubscribe with callbacks, and release with destroy. The interface itself enforces no call
 * order.
 */
package unnamed;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

public interface MqttManager extends MqttService {
    void connectTo(String connInfo, RequestCallback cb);

    void destroy();

    ConnectState2 getClient();

    void init(Context context, MqttConfig config);

    boolean isConnected();

    void publish(String topic, MqttMessage mqttMessage, RequestCallback cb);

    /**
     * Unlike the other sends, this reports through Paho's own action listener.
     */
    void sendMessage(long tokenId, Object msg, IMqttActionListener listener);

    void setAutoReconnect(boolean auto);

    void subscribe(String topic, RequestCallback cb);

    void unsubscribe(String topic, MqttUnsubscribeListener unsubscribeListener);
}
