/*
 * Exposes the Client interface through one shared instance that forwards every call unchanged to
 * an MqttClientImpl. The implementation is not built when this object is constructed; each method
 * checks for it and creates it on first use, so callers may invoke any method first without
 * calling connect. All state, such as connection, callbacks and listeners, lives in the delegate,
 * which keeps the same implementation for the lifetime of this object.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

public class DelegatingClient implements Client {

    /**
     * Returns the holder's static instance; the JVM initializes the nested class only on its first
     * access, so the instance is created lazily and exactly once.
     */
    public static Client getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: class initialization is thread-safe in Java, so no explicit locking is needed
     * to publish INSTANCE.
     */
    private static class SingletonHolder {
        public static final Client INSTANCE = new DelegatingClient();

        public static Client getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Stays null until the first forwarded call; every method repeats the same null check and
     * creation, so the delegate is set up by whichever call comes first.
     */
    public MqttClientImpl delegate;

    @Override
    public void connect(Context context, ConnectOptions options, ConnectStateListener listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        // Listener and options are passed straight through; no connection state is kept here.
        delegate.connect(context, options, listener);
    }

    @Override
    public String getClientId() {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        return delegate.getClientId();
    }

    @Override
    public void subscribe(String topic, SubscribeCallback listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.subscribe(topic, listener);
    }

    @Override
    public void disconnect(long idleConnectionTimeoutMs, IMqttActionListener listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.disconnect(idleConnectionTimeoutMs, listener);
    }

    @Override
    public Session getSession() {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        return delegate.getSession();
    }

    @Override
    public void send(String appKey, Callback2 callback) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.send(appKey, callback);
    }

    @Override
    public void setCallback(Callback2 callback) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.setCallback(callback);
    }

    @Override
    public void request(String topic, Map<String, Object> headers, Object body, Callback2 callback) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.request(topic, headers, body, callback);
    }

    @Override
    public void sendRequest(String topic, Object body, Callback2 callback) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.sendRequest(topic, body, callback);
    }

    @Override
    public void listen(String path, SubscribeCallback callback) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.listen(path, callback);
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect, MessageCallback listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.setAutoReconnect(autoReconnect, listener);
    }

    @Override
    public void setConnectListener(MessageCallback listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.setConnectListener(listener);
    }

    @Override
    public void setRecoveryEnabled(boolean enableRecovery, ConnectStateListener listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.setRecoveryEnabled(enableRecovery, listener);
    }

    @Override
    public void setMainListener(ConnectStateListener listener) {
        if (delegate == null) {
            delegate = new MqttClientImpl();
        }
        delegate.setMainListener(listener);
    }
}
