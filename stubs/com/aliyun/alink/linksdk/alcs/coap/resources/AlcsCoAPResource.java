// Stand-in for the local CoAP SDK's resource of the phone: a path devices may send to, and its handler.
package com.aliyun.alink.linksdk.alcs.coap.resources;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

public class AlcsCoAPResource {
    public final String name;
    public final boolean observable;
    public String path;
    public int permission;
    public IAlcsCoAPResHandler handler;

    public AlcsCoAPResource(String name, boolean observable) {
        this.name = name;
        this.observable = observable;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setHandler(IAlcsCoAPResHandler handler) {
        this.handler = handler;
    }

    public IAlcsCoAPResHandler getHandler() {
        return handler;
    }
}
