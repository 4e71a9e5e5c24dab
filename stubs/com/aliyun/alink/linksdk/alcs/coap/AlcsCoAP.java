// Stand-in for the local CoAP SDK (the phone talks to devices on the same LAN). In process: a request sent goes
// to the virtual devices (devices.OfflineOta and devices.DeviceLog answer the ones they reach), each answer reaching
// the request's handler, and what a device does next starts after its answer; a device sends to the phone's
// registered resources with deliver(productKey, deviceName, path, payload). Each context belongs to one
// (productKey, deviceName).
package com.aliyun.alink.linksdk.alcs.coap;

import android.util.Log;

import com.aliyun.alink.linksdk.alcs.coap.resources.AlcsCoAPResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devices.DeviceLog;
import devices.OfflineOta;

public class AlcsCoAP {
    private static final String TAG = "AlcsCoAP";

    private static final Map<Long, AlcsCoAPContext> CONTEXTS = new HashMap<>();
    /** productKey/deviceName/path -> the phone's resource for it and its context. */
    private static final Map<String, Object[]> RESOURCES = new HashMap<>();
    private static long nextContext = 1;

    /** A device sends to the phone's resource at this path; false if the phone has none for that device. */
    public static boolean deliver(String productKey, String deviceName, String path, String payload) {
        Object[] entry;
        synchronized (AlcsCoAP.class) {
            entry = RESOURCES.get(productKey + "/" + deviceName + path);
        }
        if (entry == null || ((AlcsCoAPResource) entry[0]).getHandler() == null) {
            return false;
        }
        AlcsCoAPRequest request = new AlcsCoAPRequest(AlcsCoAPConstant.Code.POST, AlcsCoAPConstant.Type.CON);
        request.setURI(path);
        request.setPayload(payload);
        ((AlcsCoAPResource) entry[0]).getHandler().onRecRequest((AlcsCoAPContext) entry[1], request);
        return true;
    }

    public long createCoAPContext(AlcsCoAPContext context, AlcsCoAPResource resource) {
        long id;
        synchronized (AlcsCoAP.class) {
            id = nextContext++;
            CONTEXTS.put(id, context);
        }
        return id;
    }

    public void registerAllResource(long contextId, AlcsCoAPResource resource, String productKey, String deviceName) {
        synchronized (AlcsCoAP.class) {
            RESOURCES.put(productKey + "/" + deviceName + resource.path, new Object[]{resource, CONTEXTS.get(contextId)});
        }
    }

    /** Hands the request to the devices on the phone's Wi-Fi; each answer reaches the handler (code 205 Content). */
    public void sendRequest(long contextId, AlcsCoAPRequest request, IAlcsCoAPReqHandler handler) {
        String uri = request.uri == null ? "" : request.uri;
        String path = uri.indexOf('/') >= 0 ? uri.substring(uri.indexOf('/')) : uri;
        AlcsCoAPContext context;
        synchronized (AlcsCoAP.class) {
            context = CONTEXTS.get(contextId);
        }
        List<Runnable> then = new ArrayList<>();
        // No CoAP message leaves the process. The request's destinationPort and scheme, and the
        // context's address, port and wait time, are not used. Each answer reaches the handler
        // before sendRequest returns, on the caller's thread. CoAP by its standard runs over UDP,
        // so a real send goes out as a datagram to the destination and port.
        List<String> answers = OfflineOta.onRequest(request.destination, path, request.getPayloadString());
        answers.addAll(DeviceLog.onRequest(request.destination, path, request.getPayloadString(), then));
        Log.d(TAG, "send " + request.code + " " + uri + " to " + request.destination + ": " + answers.size() + " answer(s)");
        for (String answer : answers) {
            if (handler != null) {
                handler.onReqComplete(context, 205, new AlcsCoAPResponse(answer));
            }
        }
        for (Runnable next : then) {
            new Thread(next, "device").start();
        }
    }

    public static synchronized void resetForTests() {
        CONTEXTS.clear();
        RESOURCES.clear();
        nextContext = 1;
    }
}
