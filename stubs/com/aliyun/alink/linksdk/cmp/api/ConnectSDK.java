// Stand-in for the connection SDK: no MQTT broker is reached here. A persistent connection exists only once opened with
// openPersistentConnect (the stand-in's own call); publishes on it are kept in order (published()) and acknowledged on
// the main looper, and without one a send fails. API gateway requests go to the in-process cloud (cloud.Cloud) and
// answer {"code","data","localizedMsg"}. push(topic, payload) is the push channel: it hands a message to each notify
// listener that handles the topic (e.g. "thing/event/notify"), on the main looper.
package com.aliyun.alink.linksdk.cmp.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.cmp.connect.apigw.ApiGatewayRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

import java.util.ArrayList;
import java.util.List;

public class ConnectSDK {
    public static final String PERSISTENT_CONNECT_ID = "LINK_PERSISTENT";
    public static final String API_GATEWAY_CONNECT_ID = "LINK_API_GATEWAY";
    private static ConnectSDK instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ARequest> published = new ArrayList<>();
    private PersistentConnectInfo persistent;
    private final List<IConnectNotifyListener> notifyListeners = new ArrayList<>();

    public static synchronized ConnectSDK getInstance() {
        if (instance == null) {
            instance = new ConnectSDK();
        }
        return instance;
    }

    public synchronized void openPersistentConnect(PersistentConnectInfo info) {
        persistent = info;
    }

    public String getPersistentConnectId() {
        return PERSISTENT_CONNECT_ID;
    }

    public synchronized AConnectInfo getConnectInfo(String connectId) {
        return PERSISTENT_CONNECT_ID.equals(connectId) ? persistent : null;
    }

    public synchronized void send(final ARequest request, final IConnectSendListener listener) {
        // No broker is reached. Every request sent while a connection is open is acknowledged with
        // an empty AResponse, so nothing the channel answers ever reaches the listener. A publish
        // over a real MQTT connection travels to the broker.
        final boolean open = persistent != null;
        if (open) {
            published.add(request);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (open) {
                    listener.onResponse(request, new AResponse());
                } else {
                    listener.onFailure(request, new AError(4201, "no persistent connection"));
                }
            }
        });
    }

    public String getApiGatewayConnectId() {
        return API_GATEWAY_CONNECT_ID;
    }

    /** Sends an API gateway request to the in-process cloud on a worker thread; the answer comes on the main looper. */
    public void send(String connectId, final ARequest request, final IConnectSendListener listener) {
        if (!(request instanceof ApiGatewayRequest)) {
            send(request, listener);
            return;
        }
        final ApiGatewayRequest gateway = (ApiGatewayRequest) request;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AResponse response = null;
                AError error = null;
                try {
                    com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse answer = cloud.Cloud.call(gateway.path,
                            gateway.apiVersion, "iotAuth", gateway.params == null ? new java.util.HashMap<String, Object>() : gateway.params);
                    org.json.JSONObject body = new org.json.JSONObject();
                    body.put("code", answer.getCode());
                    body.put("data", answer.getData() == null ? org.json.JSONObject.NULL : answer.getData());
                    body.put("localizedMsg", answer.getLocalizedMsg());
                    response = new AResponse();
                    response.data = body.toString();
                } catch (Exception e) {
                    error = new AError(0, String.valueOf(e.getMessage()));
                }
                final AResponse fResponse = response;
                final AError fError = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (fResponse != null) {
                            listener.onResponse(request, fResponse);
                        } else {
                            listener.onFailure(request, fError);
                        }
                    }
                });
            }
        }).start();
    }

    public synchronized void registerNofityListener(String connectId, IConnectNotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }

    public synchronized void unregisterNofityListener(IConnectNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /** The push channel: hands the payload (JSON text) to every listener that handles the topic, on the main looper. */
    public void push(final String topic, final String payload) {
        final List<IConnectNotifyListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(notifyListeners);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IConnectNotifyListener listener : listeners) {
                    if (listener.shouldHandle(PERSISTENT_CONNECT_ID, topic)) {
                        AMessage message = new AMessage();
                        message.data = payload.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        listener.onNotify(PERSISTENT_CONNECT_ID, topic, message);
                    }
                }
            }
        });
    }

    public synchronized List<ARequest> published() {
        return new ArrayList<>(published);
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
