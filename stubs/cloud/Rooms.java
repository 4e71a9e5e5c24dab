// In-process cloud: the rooms of each home (kept in Homes' state: name, background, order, devices in order) and the
// paths of the app's room module; a device is in one room at most, and its element carries that room's id and name.
package cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import devices.Nearby;

/**
 * Keeps rooms in the account's home state inside the process and answers the room paths from it,
 * where the real cloud stores rooms on its own servers.
 */
public final class Rooms {
    static final int MAX_ROOMS = 20;
    static final int MAX_NAME = 20;

    private Rooms() {
    }

    static void install() {
        Cloud.on("/living/home/room/query", call -> {
            Homes.Home home = Homes.home(call);
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Homes.Room room : home.rooms) {
                rooms.add(json(home, room));
            }
            return Homes.page(call, rooms, "items");
        });
        Cloud.on("/living/home/room/get", call -> json(Homes.home(call), room(call)));
        Cloud.on("/living/home/room/create", Rooms::create);
        Cloud.on("/living/home/room/update", call -> {
            Homes.Home home = Homes.home(call);
            Homes.Room room = room(call);
            room.name = name(call);
            Object image = call.params.opt("backgroudImage");
            if (image instanceof String && !((String) image).isEmpty()) {
                room.backgroudImage = (String) image;
            }
            for (String iotId : room.devices) {
                place(home, room, element(home, iotId));
            }
            return null;
        });
        Cloud.on("/living/home/room/delete", call -> {
            Homes.Home home = Homes.home(call);
            Homes.Room room = room(call);
            for (String iotId : new ArrayList<>(room.devices)) {
                place(home, null, element(home, iotId));
            }
            home.rooms.remove(room);
            return null;
        });
        Cloud.on("/living/home/room/order/refresh", Rooms::orderRefresh);
        Cloud.on("/living/home/room/reorder", call -> {
            Homes.Home home = Homes.home(call);
            Homes.Room room = room(call);
            int target = Homes.number(call, "targetOrder", 0);
            home.rooms.remove(room);
            home.rooms.add(Math.min(target, home.rooms.size()), room);
            return null;
        });
        Cloud.on("/living/home/room/device/query", call -> {
            Homes.Home home = Homes.home(call);
            List<Map<String, Object>> devices = new ArrayList<>();
            for (String iotId : room(call).devices) {
                devices.add(device(call, home, element(home, iotId)));
            }
            return Homes.page(call, devices, "items");
        });
        Cloud.on("/living/home/room/device/notin/query", Rooms::notInRoom);
        Cloud.on("/living/home/room/device/full/update", Rooms::fullUpdate);
        Cloud.on("/living/home/device/move", Rooms::move);
    }

    /** The room named by the "roomId" parameter, in the home of the call. */
    static Homes.Room room(Cloud.Call call) throws Cloud.Fault {
        String roomId = String.valueOf(call.require("roomId"));
        for (Homes.Room room : Homes.home(call).rooms) {
            if (room.roomId.equals(roomId)) {
                return room;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no room " + roomId);
    }

    private static String name(Cloud.Call call) throws Cloud.Fault {
        String name = String.valueOf(call.require("name")).trim();
        if (name.isEmpty() || name.length() > MAX_NAME) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a room name has 1 to " + MAX_NAME + " characters");
        }
        return name;
    }

    /** Answers the new roomId; a home has at most MAX_ROOMS rooms. */
    private static Object create(Cloud.Call call) throws Cloud.Fault {
        Homes.State state = Homes.state(call);
        Homes.Home home = Homes.home(call);
        String name = name(call);
        if (home.rooms.size() >= MAX_ROOMS) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a home has at most " + MAX_ROOMS + " rooms");
        }
        Homes.Room room = Homes.addRoom(state, home, name);
        Object image = call.params.opt("backgroudImage");
        room.backgroudImage = image instanceof String ? (String) image : null;
        return room.roomId;
    }

    /** roomIdList must name each room of the home once: the rooms take that order. */
    private static Object orderRefresh(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        JSONArray ids = array(call, "roomIdList");
        List<Homes.Room> ordered = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            for (Homes.Room room : home.rooms) {
                if (room.roomId.equals(ids.optString(i)) && !ordered.contains(room)) {
                    ordered.add(room);
                }
            }
        }
        if (ordered.size() != home.rooms.size() || ids.length() != home.rooms.size()) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "roomIdList must name each room of home " + home.homeId + " once");
        }
        home.rooms.clear();
        home.rooms.addAll(ordered);
        return null;
    }

    /** Every device of every home of the account but those in excludedRoomId, with its home and room. */
    private static Object notInRoom(Cloud.Call call) throws Cloud.Fault {
        Object excluded = call.params.opt("excludedRoomId");
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Homes.Home home : Homes.state(call).homes) {
            for (Map<String, Object> element : home.elements) {
                if ("DEVICE".equals(element.get("elementType"))
                        && (excluded == null || !excluded.equals(element.get("roomId")))) {
                    devices.add(device(call, home, element));
                }
            }
        }
        return Homes.page(call, devices, "items");
    }

    /**
     * The room holds exactly iotIdList, in that order: listed devices leave their former room (a device of another home
     * of the account moves into this home first), the others of the room are left in no room.
     */
    private static Object fullUpdate(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        Homes.Room room = room(call);
        JSONArray ids = array(call, "iotIdList");
        List<Map<String, Object>> elements = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            elements.add(claim(Homes.state(call), home, ids.optString(i)));
        }
        for (String iotId : new ArrayList<>(room.devices)) {
            place(home, null, element(home, iotId));
        }
        for (Map<String, Object> element : elements) {
            place(home, room, element);
        }
        return null;
    }

    /** Moves the devices of deviceList ([{iotId}]) into the home, and into roomId when it is given. */
    private static Object move(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        Homes.Room room = call.params.opt("roomId") == null ? null : room(call);
        JSONArray list = array(call, "deviceList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            String iotId = item == null ? list.optString(i) : item.optString("iotId");
            place(home, room, claim(Homes.state(call), home, iotId));
        }
        return null;
    }

    private static JSONArray array(Cloud.Call call, String key) throws Cloud.Fault {
        Object value = call.require(key);
        if (!(value instanceof JSONArray)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + key + ": " + value);
        }
        return (JSONArray) value;
    }

    /** The device element of the home with this iotId, or null. */
    static Map<String, Object> element(Homes.Home home, String iotId) {
        for (Map<String, Object> element : home.elements) {
            if ("DEVICE".equals(element.get("elementType")) && iotId.equals(element.get("iotId"))) {
                return element;
            }
        }
        return null;
    }

    /** The account's device with this iotId, moved into home (out of its room) if it was in another home. */
    private static Map<String, Object> claim(Homes.State state, Homes.Home home, String iotId) throws Cloud.Fault {
        for (Homes.Home other : state.homes) {
            Map<String, Object> element = element(other, iotId);
            if (element != null) {
                if (other != home) {
                    place(other, null, element);
                    other.elements.remove(element);
                    home.elements.add(element);
                }
                return element;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId);
    }

    /** Puts the device in room (null: in no room), taking it out of any other room of the home. */
    static void place(Homes.Home home, Homes.Room room, Map<String, Object> element) {
        if (element == null) {
            return;
        }
        Object iotId = element.get("iotId");
        for (Homes.Room other : home.rooms) {
            if (other != room) {
                other.devices.remove(iotId);
            }
        }
        if (room == null) {
            element.remove("roomId");
            element.remove("roomName");
            return;
        }
        if (!room.devices.contains(iotId)) {
            room.devices.add((String) iotId);
        }
        element.put("roomId", room.roomId);
        element.put("roomName", room.name);
    }

    /** A room as the list and detail answers carry it; devices unbound since then are left out. */
    private static Map<String, Object> json(Homes.Home home, Homes.Room room) {
        for (Iterator<String> it = room.devices.iterator(); it.hasNext(); ) {
            if (element(home, it.next()) == null) {
                it.remove();
            }
        }
        int online = 0;
        for (String iotId : room.devices) {
            online += Integer.valueOf(1).equals(element(home, iotId).get("status")) ? 1 : 0;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("roomId", room.roomId);
        json.put("name", room.name);
        json.put("backgroudImage", room.backgroudImage);
        json.put("order", home.rooms.indexOf(room));
        json.put("deviceCnt", room.devices.size());
        json.put("deviceOnlineCnt", online);
        return json;
    }

    /** A device as a list answer carries it, with only the properties named in "propertyIdentifiers" when given. */
    static Map<String, Object> device(Cloud.Call call, Homes.Home home, Map<String, Object> element) {
        Map<String, Object> json = device(home, element);
        Object wanted = call.params.opt("propertyIdentifiers");
        if (wanted instanceof JSONArray && json.get("propertyList") instanceof List) {
            List<Object> kept = new ArrayList<>();
            for (Object property : (List<?>) json.get("propertyList")) {
                for (int i = 0; i < ((JSONArray) wanted).length(); i++) {
                    if (((JSONArray) wanted).optString(i).equals(((Map<?, ?>) property).get("identifier"))) {
                        kept.add(property);
                    }
                }
            }
            json.put("propertyList", kept);
        }
        return json;
    }

    /**
     * A device as the room and group lists carry it: its element with its home, and its properties as the device near
     * the phone holds them now ([{identifier, value}]).
     */
    static Map<String, Object> device(Homes.Home home, Map<String, Object> element) {
        Map<String, Object> json = new LinkedHashMap<>(element);
        json.put("homeId", home.homeId);
        json.put("homeName", home.name);
        // Properties come from the simulated device near the phone, and a device that is not near
        // gets no propertyList at all, while the real cloud answers from its own record of the
        // device's last reported values.
        Nearby.Device near = Nearby.byIotId((String) element.get("iotId"));
        if (near != null) {
            List<Map<String, Object>> properties = new ArrayList<>();
            synchronized (near.properties) {
                for (Map.Entry<String, Object> entry : near.properties.entrySet()) {
                    Map<String, Object> property = new LinkedHashMap<>();
                    property.put("identifier", entry.getKey());
                    property.put("value", String.valueOf(entry.getValue()));
                    properties.add(property);
                }
            }
            json.put("propertyList", properties);
        }
        return json;
    }
}
