// In-process cloud: the local-control view of a control group (music rhythm on a group): the group's local group id
// with its keys, and the member devices page by page. Members are the bound virtual devices of devices.Nearby that
// belong to the group.
package cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devices.Nearby;

public final class LocalGroups {
    static final String LOCAL_PREFIX = "local-";

    private LocalGroups() {
    }

    static void install() {
        Cloud.on("/living/home/controlgroup/localcontrolinfo/get", LocalGroups::localControlInfo);
        Cloud.on("/living/alcs/localgroup/device/query", LocalGroups::devices);
    }

    private static List<Nearby.Device> members(String groupId) {
        List<Nearby.Device> members = new ArrayList<>();
        for (Nearby.Device device : Nearby.all()) {
            if (device.iotId != null && device.groups.contains(groupId)) {
                members.add(device);
            }
        }
        return members;
    }

    private static Object localControlInfo(Cloud.Call call) throws Cloud.Fault {
        String groupId = String.valueOf(call.require("controlGroupId"));
        if (members(groupId).isEmpty()) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "unknown controlGroupId");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("localGroupId", LOCAL_PREFIX + groupId);
        data.put("accessKey", "ak-" + groupId);
        data.put("accessToken", Integer.toHexString(groupId.hashCode()));
        return data;
    }

    private static Object devices(Cloud.Call call) throws Cloud.Fault {
        String localGroupId = String.valueOf(call.require("localGroupId"));
        int pageNo = call.params.optInt("pageNo", 0);
        int pageSize = call.params.optInt("pageSize", 0);
        if (!localGroupId.startsWith(LOCAL_PREFIX) || pageNo < 1 || pageSize < 1) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad localGroupId or page");
        }
        List<Nearby.Device> members = members(localGroupId.substring(LOCAL_PREFIX.length()));
        if (members.isEmpty()) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "unknown localGroupId");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(members.size(), pageNo * pageSize); i++) {
            Nearby.Device device = members.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put("iotId", device.iotId);
            item.put("productKey", device.productKey);
            item.put("deviceName", device.deviceName);
            item.put("syncStatus", "SYNCED");
            items.add(item);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("items", items);
        data.put("total", members.size());
        data.put("pageNo", pageNo);
        data.put("pageSize", pageSize);
        return data;
    }
}
