// Stand-in for the connection SDK: no MQTT broker is reached here. A persistent connection exists only once opened with
// openPersistentConnect (the stand-in's own call); publishes on it are kept in order (published()) and acknowledged on
// the main looper, and without one a send fails.
package com.aliyun.alink.linksdk.cmp.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

import java.util.ArrayList;
import java.util.List;

public class ConnectSDK {
    public static final String PERSISTENT_CONNECT_ID = "LINK_PERSISTENT";
    private static ConnectSDK instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ARequest> published = new ArrayList<>();
    private PersistentConnectInfo persistent;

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

    public synchronized List<ARequest> published() {
        return new ArrayList<>(published);
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
