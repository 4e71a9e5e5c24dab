// In-process cloud: each account's homes (name, current flag, location, rooms, elements) and the paths of the app's
// home module, plus the place search over places.json (a data file next to this class on the class path).
package cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Homes {
    static final int MAX_HOMES = 10;
    static final int MAX_NAME = 40;
    /** The rooms a new home starts with. */
    static final String[] DEFAULT_ROOMS = {"Living room", "Bedroom", "Kitchen", "Bathroom", "Dining room", "Study"};

    /** One account's homes in creation order; ids count up per account. */
    static final class State {
        final List<Home> homes = new ArrayList<>();
        int lastHomeId;
        int lastRoomId;
    }

    static final class Home {
        String homeId;
        String name;
        boolean current;
        /** A place of places.json, or null until a location is set. */
        JSONObject place;
        final List<Room> rooms = new ArrayList<>();
        /** Devices and control groups of the home as the device areas add them (maps with "elementType", "iotId"). */
        final List<Map<String, Object>> elements = new ArrayList<>();
    }

    static final class Room {
        String roomId;
        String name;
    }

    private static List<JSONObject> places;

    private Homes() {
    }

    static void install() {
        Cloud.on("/living/home/query", Homes::query);
        Cloud.on("/living/home/get", call -> json(home(call), true));
        Cloud.on("/living/home/create", Homes::create);
        Cloud.on("/living/home/update", call -> {
            home(call).name = name(call);
            return null;
        });
        Cloud.on("/living/home/current/update", Homes::setCurrent);
        Cloud.on("/living/home/location/update", call -> {
            Home home = home(call);
            home.place = place(String.valueOf(call.require("locationId")));
            return null;
        });
        Cloud.on("/living/home/delete", Homes::delete);
        Cloud.on("/living/home/weather/get", Homes::weather);
        Cloud.on("/living/home/element/query", Homes::elements);
        Cloud.on("/living/home/device/reorder", Homes::reorder);
        Cloud.on("/living/location/get", Homes::nearestPlace);
        Cloud.on("/living/location/query", Homes::findPlaces);
    }

    static State state(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        return call.account.store(State.class);
    }

    /** The home named by the "homeId" parameter. */
    static Home home(Cloud.Call call) throws Cloud.Fault {
        String homeId = String.valueOf(call.require("homeId"));
        for (Home home : state(call).homes) {
            if (home.homeId.equals(homeId)) {
                return home;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no home " + homeId);
    }

    private static String name(Cloud.Call call) throws Cloud.Fault {
        String name = String.valueOf(call.require("name")).trim();
        if (name.isEmpty() || name.length() > MAX_NAME) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a name has 1 to " + MAX_NAME + " characters");
        }
        return name;
    }

    static int number(Cloud.Call call, String key, int min) throws Cloud.Fault {
        Object value = call.require(key);
        if (!(value instanceof Number) || ((Number) value).intValue() < min) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + key + ": " + value);
        }
        return ((Number) value).intValue();
    }

    /** One page of a list: total, pageNo, pageSize and the page's items under the given key. */
    private static Map<String, Object> page(Cloud.Call call, List<?> all, String key) throws Cloud.Fault {
        int pageNo = number(call, "pageNo", 1);
        int pageSize = number(call, "pageSize", 1);
        int from = (int) Math.min(all.size(), (pageNo - 1L) * pageSize);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", all.size());
        answer.put("pageNo", pageNo);
        answer.put("pageSize", pageSize);
        answer.put(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        return answer;
    }

    /** A home as the list and detail answers carry it; the detail adds its rooms. */
    static Map<String, Object> json(Home home, boolean withRooms) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("homeId", home.homeId);
        json.put("name", home.name);
        json.put("currentHome", home.current);
        if (home.place != null) {
            json.put("locationId", home.place.optString("locationId"));
            json.put("country", home.place.optString("countryName"));
            json.put("province", home.place.optString("administrativeAreaName"));
            json.put("city", home.place.optString("locationName"));
        }
        json.put("roomCnt", home.rooms.size());
        int devices = 0;
        int online = 0;
        for (Map<String, Object> element : home.elements) {
            if ("DEVICE".equals(element.get("elementType"))) {
                devices++;
                online += Integer.valueOf(1).equals(element.get("status")) ? 1 : 0;
            }
        }
        json.put("deviceCnt", devices);
        json.put("deviceOnlineCnt", online);
        if (withRooms) {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Room room : home.rooms) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("roomId", room.roomId);
                item.put("name", room.name);
                rooms.add(item);
            }
            json.put("rooms", rooms);
        }
        return json;
    }

    private static Object query(Cloud.Call call) throws Cloud.Fault {
        List<Map<String, Object>> homes = new ArrayList<>();
        for (Home home : state(call).homes) {
            homes.add(json(home, false));
        }
        return page(call, homes, "data");
    }

    /** Answers the new home's id; an account's first home becomes its current home. */
    private static Object create(Cloud.Call call) throws Cloud.Fault {
        State state = state(call);
        String name = name(call);
        Object locationId = call.params.opt("locationId");
        JSONObject place = locationId == null ? null : place(String.valueOf(locationId));
        if (state.homes.size() >= MAX_HOMES) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "an account has at most " + MAX_HOMES + " homes");
        }
        Home home = new Home();
        home.homeId = "home" + ++state.lastHomeId;
        home.name = name;
        home.place = place;
        home.current = state.homes.isEmpty();
        for (String room : DEFAULT_ROOMS) {
            addRoom(state, home, room);
        }
        state.homes.add(home);
        return home.homeId;
    }

    static Room addRoom(State state, Home home, String name) {
        Room room = new Room();
        room.roomId = "room" + ++state.lastRoomId;
        room.name = name;
        home.rooms.add(room);
        return room;
    }

    private static Object setCurrent(Cloud.Call call) throws Cloud.Fault {
        Home current = home(call);
        for (Home home : state(call).homes) {
            home.current = home == current;
        }
        return null;
    }

    /** The only home cannot be deleted; when the current home goes, the first one left becomes current. */
    private static Object delete(Cloud.Call call) throws Cloud.Fault {
        State state = state(call);
        Home home = home(call);
        if (state.homes.size() == 1) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "the only home cannot be deleted");
        }
        state.homes.remove(home);
        if (home.current) {
            state.homes.get(0).current = true;
        }
        return null;
    }

    /** No weather service stands behind this cloud: a home with a location is told so. */
    private static Object weather(Cloud.Call call) throws Cloud.Fault {
        Home home = home(call);
        if (home.place == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "home " + home.homeId + " has no location");
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no weather data for " + home.place.optString("locationName"));
    }

    private static Object elements(Cloud.Call call) throws Cloud.Fault {
        Home home = home(call);
        Object type = call.params.opt("elementType");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> element : home.elements) {
            if (type == null || type.equals(element.get("elementType"))) {
                found.add(element);
            }
        }
        return page(call, found, "items");
    }

    /** Moves a device to position targetOrder (from 0) among the home's elements. */
    private static Object reorder(Cloud.Call call) throws Cloud.Fault {
        Home home = home(call);
        String iotId = String.valueOf(call.require("iotId"));
        int target = number(call, "targetOrder", 0);
        for (Map<String, Object> element : home.elements) {
            if (iotId.equals(element.get("iotId"))) {
                home.elements.remove(element);
                home.elements.add(Math.min(target, home.elements.size()), element);
                return null;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId + " in home " + home.homeId);
    }

    static synchronized List<JSONObject> places() {
        if (places == null) {
            try (InputStream in = Homes.class.getResourceAsStream("places.json")) {
                if (in == null) {
                    throw new IllegalStateException("cloud/places.json is not on the class path");
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(new String(text.toByteArray(), StandardCharsets.UTF_8));
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
                places = list;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read cloud/places.json", e);
            }
        }
        return places;
    }

    static JSONObject place(String locationId) throws Cloud.Fault {
        for (JSONObject place : places()) {
            if (place.optString("locationId").equals(locationId)) {
                return place;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no location " + locationId);
    }

    /** The place nearest to the given point (largest cosine of the angle between the two). */
    private static Object nearestPlace(Cloud.Call call) throws Cloud.Fault {
        double latitude = Math.toRadians(coordinate(call, "latitude", 90));
        double longitude = Math.toRadians(coordinate(call, "longitude", 180));
        JSONObject nearest = null;
        double best = -2;
        for (JSONObject place : places()) {
            double lat = Math.toRadians(place.optDouble("latitude"));
            double cos = Math.sin(latitude) * Math.sin(lat)
                    + Math.cos(latitude) * Math.cos(lat) * Math.cos(longitude - Math.toRadians(place.optDouble("longitude")));
            if (cos > best) {
                best = cos;
                nearest = place;
            }
        }
        return nearest;
    }

    private static double coordinate(Cloud.Call call, String key, double limit) throws Cloud.Fault {
        Object value = call.require(key);
        if (!(value instanceof Number) || Math.abs(((Number) value).doubleValue()) > limit) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + key + ": " + value);
        }
        return ((Number) value).doubleValue();
    }

    /** The places whose name, area or country contains queryPattern, ignoring case. */
    private static Object findPlaces(Cloud.Call call) throws Cloud.Fault {
        String pattern = String.valueOf(call.require("queryPattern")).trim().toLowerCase(Locale.ROOT);
        if (pattern.isEmpty()) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "empty parameter queryPattern");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places()) {
            String text = place.optString("locationName") + "\n" + place.optString("administrativeAreaName") + "\n"
                    + place.optString("countryName");
            if (text.toLowerCase(Locale.ROOT).contains(pattern)) {
                found.add(place);
            }
        }
        return found;
    }

    /** Test hook: the homes of an account as the detail answer shows them (rooms included), in creation order. */
    public static List<Map<String, Object>> homesForTests(String userId) {
        synchronized (Cloud.class) {
            List<Map<String, Object>> homes = new ArrayList<>();
            for (Home home : Cloud.account(userId).store(State.class).homes) {
                homes.add(json(home, true));
            }
            return homes;
        }
    }
}
