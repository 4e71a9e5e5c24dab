// In-process cloud: the bound devices as the debug tools list them (device group query): the virtual devices of
// devices.Nearby that carry an iotId, with the values of the asked property identifiers, a page at a time.
package cloud;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devices.Nearby;

public final class BoundDevices {
    private BoundDevices() {
    }

    static void install() {
        Cloud.on("/living/devicegroup/devices/query", BoundDevices::query);
    }

    private static Object query(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        int pageNo = call.params.optInt("pageNo", 0);
        int pageSize = call.params.optInt("pageSize", 0);
        if (pageNo < 1 || pageSize < 1) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad page");
        }
        JSONArray identifiers = call.params.optJSONArray("propertyIdentifiers");
        List<Nearby.Device> bound = new ArrayList<>();
        for (Nearby.Device device : Nearby.all()) {
            if (device.iotId != null) {
                bound.add(device);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(bound.size(), pageNo * pageSize); i++) {
            Nearby.Device device = bound.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put("iotId", device.iotId);
            item.put("productKey", device.productKey);
            item.put("deviceName", device.deviceName);
            item.put("netType", device.isBle() ? "NET_BT" : "NET_WIFI");
            item.put("status", device.token != null || device.isBle() ? 1 : 3);
            List<Map<String, Object>> properties = new ArrayList<>();
            for (int k = 0; identifiers != null && k < identifiers.length(); k++) {
                Object value = device.properties.get(identifiers.optString(k));
                if (value != null) {
                    Map<String, Object> property = new HashMap<>();
                    property.put("identifier", identifiers.optString(k));
                    property.put("value", value);
                    properties.add(property);
                }
            }
            item.put("propertyList", properties);
            list.add(item);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("deviceList", list);
        data.put("total", bound.size());
        data.put("pageNo", pageNo);
        data.put("pageSize", pageSize);
        return data;
    }
}
