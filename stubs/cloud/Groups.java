// In-process cloud: the control groups of each home (CONTROL_GROUP elements of Homes' state: id, name, product, member
// iotIds in order) and the paths of the app's control-group module. The members of a group are told of it through
// devices.Nearby, so the group panel stand-in reaches them.
package cloud;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import devices.Nearby;

public final class Groups {
    static final int MIN_DEVICES = 2;
    static final int MAX_DEVICES = 99;
    static final int MAX_NAME = 60;
    /** Key of a group element's member iotIds in order. */
    private static final String MEMBERS = "members";
    /** The switch identifiers a group's answer carries among its master's properties. */
    private static final String[] SWITCHES = {"allPowerstate", "powerstate", "PowerSwitch", "LightSwitch", "WorkSwitch",
            "powerstate1", "powerstate2", "powerstate3"};

    /** The last control group id given out per account. */
    static final class State {
        int lastGroupId;
    }

    private Groups() {
    }

    static void install() {
        Cloud.on("/living/home/controlgroup/product/query", Groups::products);
        Cloud.on("/living/home/device/query", Groups::devices);
        Cloud.on("/living/home/controlgroup/create", Groups::create);
        Cloud.on("/living/home/controlgroup/update", call -> {
            group(call).put("name", name(call));
            return null;
        });
        Cloud.on("/living/home/controlgroup/device/full/update", call -> {
            Homes.Home home = Homes.home(call);
            Map<String, Object> group = group(call);
            setMembers(group, members(call, home, (String) group.get("productKey"), group));
            return null;
        });
        Cloud.on("/living/home/controlgroup/reorder", call -> {
            Homes.Home home = Homes.home(call);
            Map<String, Object> group = group(call);
            int target = Homes.number(call, "targetOrder", 0);
            List<Map<String, Object>> groups = groups(home);
            groups.remove(group);
            groups.add(Math.min(target, groups.size()), group);
            home.elements.removeAll(groups);
            home.elements.addAll(groups);
            return null;
        });
        Cloud.on("/living/home/controlgroup/batch/delete", Groups::delete);
        Cloud.on("/living/home/controlgroup/device/query", call -> {
            Homes.Home home = Homes.home(call);
            List<Map<String, Object>> members = new ArrayList<>();
            for (String iotId : members(group(call))) {
                Map<String, Object> element = Rooms.element(home, iotId);
                if (element != null) {
                    members.add(Rooms.device(call, home, element));
                }
            }
            return Homes.page(call, members, "items");
        });
    }

    /** The home's control group elements in their order, each brought up to date with its members' state. */
    static List<Map<String, Object>> groups(Homes.Home home) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> element : home.elements) {
            if ("CONTROL_GROUP".equals(element.get("elementType"))) {
                refresh(home, element);
                groups.add(element);
            }
        }
        return groups;
    }

    /**
     * Counts, master and switch state of a group from its members still in the home: the master is the first of them,
     * a group with fewer than MIN_DEVICES of them is INVALID.
     */
    static void refresh(Homes.Home home, Map<String, Object> group) {
        List<String> present = new ArrayList<>();
        int online = 0;
        for (String iotId : members(group)) {
            Map<String, Object> element = Rooms.element(home, iotId);
            if (element != null) {
                present.add(iotId);
                online += Integer.valueOf(1).equals(element.get("status")) ? 1 : 0;
            }
        }
        group.put("deviceCnt", present.size());
        group.put("deviceOnlineCnt", online);
        group.put("controlGroupStatus", present.size() < MIN_DEVICES ? "INVALID" : "NORMAL");
        group.put("masterDeviceIotId", present.isEmpty() ? null : present.get(0));
        List<Map<String, Object>> switches = new ArrayList<>();
        if (!present.isEmpty()) {
            Object properties = Rooms.device(home, Rooms.element(home, present.get(0))).get("propertyList");
            if (properties instanceof List) {
                for (Object property : (List<?>) properties) {
                    for (String identifier : SWITCHES) {
                        if (identifier.equals(((Map<?, ?>) property).get("identifier"))) {
                            switches.add(new LinkedHashMap<>((Map<String, Object>) property));
                        }
                    }
                }
            }
        }
        group.put("propertyList", switches);
    }

    @SuppressWarnings("unchecked")
    static List<String> members(Map<String, Object> group) {
        return (List<String>) group.get(MEMBERS);
    }

    /** The group named by "controlGroupId" in the home of the call. */
    static Map<String, Object> group(Cloud.Call call) throws Cloud.Fault {
        String id = String.valueOf(call.require("controlGroupId"));
        for (Map<String, Object> group : groups(Homes.home(call))) {
            if (id.equals(group.get("elementId"))) {
                return group;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no control group " + id);
    }

    private static String name(Cloud.Call call) throws Cloud.Fault {
        String name = String.valueOf(call.require("name")).trim();
        if (name.isEmpty() || name.length() > MAX_NAME) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a group name has 1 to " + MAX_NAME + " characters");
        }
        return name;
    }

    /** The group of this device in the home, or null. */
    private static Map<String, Object> groupOf(Homes.Home home, String iotId) {
        for (Map<String, Object> group : groups(home)) {
            if (members(group).contains(iotId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The devices of "iotIdList": MIN_DEVICES to MAX_DEVICES devices of the home, all of the product, none in another
     * group than self.
     */
    private static List<String> members(Cloud.Call call, Homes.Home home, String productKey, Map<String, Object> self)
            throws Cloud.Fault {
        Object value = call.require("iotIdList");
        if (!(value instanceof JSONArray)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter iotIdList: " + value);
        }
        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            ids.add(((JSONArray) value).optString(i));
        }
        if (ids.size() < MIN_DEVICES || ids.size() > MAX_DEVICES) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a group has " + MIN_DEVICES + " to " + MAX_DEVICES + " devices");
        }
        for (String iotId : ids) {
            Map<String, Object> element = Rooms.element(home, iotId);
            if (element == null) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId + " in home " + home.homeId);
            }
            if (!productKey.equals(element.get("productKey"))) {
                throw new Cloud.Fault(Cloud.BAD_REQUEST, "device " + iotId + " is not of product " + productKey);
            }
            Map<String, Object> other = groupOf(home, iotId);
            if (other != null && other != self) {
                throw new Cloud.Fault(Cloud.BAD_REQUEST, "device " + iotId + " is in group " + other.get("elementId"));
            }
        }
        return new ArrayList<>(ids);
    }

    /** Sets the members of a group and tells the devices near the phone which group they are in. */
    private static void setMembers(Map<String, Object> group, List<String> iotIds) {
        String id = (String) group.get("elementId");
        for (Nearby.Device device : Nearby.all()) {
            if (iotIds.contains(device.iotId)) {
                device.groups.add(id);
            } else {
                device.groups.remove(id);
            }
        }
        group.put(MEMBERS, iotIds);
    }

    /** Answers the new controlGroupId. */
    private static Object create(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        String name = name(call);
        String productKey = String.valueOf(call.require("productKey"));
        List<String> iotIds = members(call, home, productKey, null);
        Map<String, Object> first = Rooms.element(home, iotIds.get(0));
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("elementType", "CONTROL_GROUP");
        group.put("elementId", "group" + ++call.account.store(State.class).lastGroupId);
        group.put("name", name);
        group.put("productKey", productKey);
        group.put("productName", first.get("productName"));
        group.put("productImage", first.get("productImage"));
        setMembers(group, iotIds);
        home.elements.add(group);
        refresh(home, group);
        return group.get("elementId");
    }

    private static Object delete(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        Object value = call.require("controlGroupIdList");
        if (!(value instanceof JSONArray)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter controlGroupIdList: " + value);
        }
        List<Map<String, Object>> doomed = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            String id = ((JSONArray) value).optString(i);
            Map<String, Object> found = null;
            for (Map<String, Object> group : groups(home)) {
                found = id.equals(group.get("elementId")) ? group : found;
            }
            if (found == null) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no control group " + id);
            }
            doomed.add(found);
        }
        for (Map<String, Object> group : doomed) {
            setMembers(group, new ArrayList<String>());
            home.elements.remove(group);
        }
        return null;
    }

    /** The products of which the home has at least MIN_DEVICES devices in no group (productKey, productName, productImage). */
    private static Object products(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        Map<String, List<Map<String, Object>>> byProduct = new LinkedHashMap<>();
        for (Map<String, Object> element : home.elements) {
            if ("DEVICE".equals(element.get("elementType")) && groupOf(home, (String) element.get("iotId")) == null) {
                String productKey = String.valueOf(element.get("productKey"));
                if (!byProduct.containsKey(productKey)) {
                    byProduct.put(productKey, new ArrayList<Map<String, Object>>());
                }
                byProduct.get(productKey).add(element);
            }
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (List<Map<String, Object>> devices : byProduct.values()) {
            if (devices.size() >= MIN_DEVICES) {
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("productKey", devices.get(0).get("productKey"));
                product.put("productName", devices.get(0).get("productName"));
                product.put("productImage", devices.get(0).get("productImage"));
                products.add(product);
            }
        }
        return Homes.page(call, products, "data");
    }

    /**
     * The home's devices, of productKey when given, of deviceNodeType when given; boundControlGroup false leaves out
     * those in a control group. Without homeId: the devices of all the account's homes (the account's device list).
     */
    private static Object devices(Cloud.Call call) throws Cloud.Fault {
        List<Homes.Home> homes = call.params.has("homeId") ? java.util.Collections.singletonList(Homes.home(call))
                : Homes.state(call).homes;
        Object productKey = call.params.opt("productKey");
        Object nodeType = call.params.opt("deviceNodeType");
        boolean unboundOnly = Boolean.FALSE.equals(call.params.opt("boundControlGroup"));
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Homes.Home home : homes) {
            for (Map<String, Object> element : home.elements) {
                if ("DEVICE".equals(element.get("elementType"))
                        && (productKey == null || productKey.equals(element.get("productKey")))
                        && (nodeType == null || nodeType.equals(element.get("nodeType")))
                        && !(unboundOnly && groupOf(home, (String) element.get("iotId")) != null)) {
                    devices.add(Rooms.device(call, home, element));
                }
            }
        }
        return Homes.page(call, devices, "items");
    }

    /** The home's control groups as the cloud keeps them: elementId, name, productKey, members (for tests). */
    public static List<Map<String, Object>> groupsForTests(String userId, String homeId) {
        synchronized (Cloud.class) {
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Homes.Home home : Cloud.account(userId).store(Homes.State.class).homes) {
                if (home.homeId.equals(homeId)) {
                    for (Map<String, Object> group : groups(home)) {
                        Map<String, Object> copy = new LinkedHashMap<>(group);
                        copy.put(MEMBERS, new ArrayList<>(members(group)));
                        answer.add(copy);
                    }
                }
            }
            return answer;
        }
    }
}
