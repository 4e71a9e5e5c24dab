// In-process cloud: a gateway of the account lets sub-devices join (/thing/gateway/permit): an unbound device of the
// product near the phone joins it half a second later, and the gateway says so on its thing/topo/add/status topic.
package cloud;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import devices.Nearby;
import unnamed.Qs;

final class Gateways {
    private Gateways() {
    }

    static void install() {
        Cloud.on("/thing/gateway/permit", Gateways::permit);
    }

    private static Object permit(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        String iotId = String.valueOf(call.require("iotId"));
        final String productKey = String.valueOf(call.require("productKey"));
        call.require("time");
        Map<String, Object> gateway = null;
        for (Homes.Home home : call.account.store(Homes.State.class).homes) {
            for (Map<String, Object> element : home.elements) {
                if (iotId.equals(element.get("iotId"))) {
                    gateway = element;
                }
            }
        }
        if (gateway == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no gateway " + iotId);
        }
        final String topic = "/sys/" + gateway.get("productKey") + "/" + gateway.get("deviceName") + "/thing/topo/add/status";
        for (final Nearby.Device device : Nearby.all()) {
            if (device.productKey.equals(productKey) && device.iotId == null) {
                Nearby.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("status", 0).put("subDeviceName", device.deviceName).put("subProductKey", productKey);
                        } catch (org.json.JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        Qs.deliver(topic, payload.toString());
                    }
                }, 500);
                break;
            }
        }
        return new LinkedHashMap<String, Object>();
    }
}
