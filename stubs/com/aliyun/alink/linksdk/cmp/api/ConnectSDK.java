// Stand-in for the connection SDK: no MQTT broker is reached here, so there is no persistent connection (its info is
// null) and a send fails on the main looper.
package com.aliyun.alink.linksdk.cmp.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

public class ConnectSDK {
    public static final String PERSISTENT_CONNECT_ID = "LINK_PERSISTENT";
    private static ConnectSDK instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ConnectSDK getInstance() {
        if (instance == null) {
            instance = new ConnectSDK();
        }
        return instance;
    }

    public String getPersistentConnectId() {
        return PERSISTENT_CONNECT_ID;
    }

    public AConnectInfo getConnectInfo(String connectId) {
        return null;
    }

    public void send(final ARequest request, final IConnectSendListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(request, new AError(4201, "no persistent connection"));
                }
            }
        });
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
