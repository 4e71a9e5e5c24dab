// In-process cloud: an account's home-screen widgets: the scene widget (scene ids, at most 8, each a scene of the
// account) and the device widget (devices with their picked switches, at most 8, each a device of the account).
package cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class Widgets {
    static final int MAX_WIDGETS = 8;
    static final int MAX_SWITCHES = 5;

    /** One account's widgets. */
    static final class State {
        final List<String> sceneIds = new ArrayList<>();
        JSONArray devices = new JSONArray();
    }

    /** The account's scene of this id as the scene list shows it, or null: the scene area's handler sets it. */
    static volatile BiFunction<Cloud.Call, String, Map<String, Object>> scene = (call, id) -> null;

    private Widgets() {
    }

    static void install() {
        Cloud.on("/living/appwidget/list", Widgets::sceneList);
        Cloud.on("/living/appwidget/create", Widgets::sceneCreate);
        Cloud.on("/living/appwidget/device/list", call -> state(call).devices);
        Cloud.on("/living/appwidget/device/create", Widgets::deviceCreate);
    }

    static State state(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        return call.account.store(State.class);
    }

    /** The widget's scenes that still exist, in the saved order. */
    private static Object sceneList(Cloud.Call call) throws Cloud.Fault {
        List<Map<String, Object>> scenes = new ArrayList<>();
        for (String id : state(call).sceneIds) {
            Map<String, Object> found = scene.apply(call, id);
            if (found != null) {
                scenes.add(found);
            }
        }
        return scenes;
    }

    private static Object sceneCreate(Cloud.Call call) throws Cloud.Fault {
        Object value = call.params.opt("sceneIds");
        if (!(value instanceof JSONArray) || ((JSONArray) value).length() > MAX_WIDGETS) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "sceneIds must list at most " + MAX_WIDGETS + " scenes");
        }
        JSONArray ids = (JSONArray) value;
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.optString(i);
            if (scene.apply(call, id) == null) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no scene " + id);
            }
            kept.add(id);
        }
        State state = state(call);
        state.sceneIds.clear();
        state.sceneIds.addAll(kept);
        return null;
    }

    private static Object deviceCreate(Cloud.Call call) throws Cloud.Fault {
        Object value = call.params.opt("devices");
        if (!(value instanceof JSONArray) || ((JSONArray) value).length() > MAX_WIDGETS) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "devices must list at most " + MAX_WIDGETS + " devices");
        }
        JSONArray devices = (JSONArray) value;
        List<Map<String, Object>> own = Firmware.devices(call);
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            JSONArray switches = device == null ? null : device.optJSONArray("switchList");
            if (switches == null || switches.length() == 0 || switches.length() > MAX_SWITCHES) {
                throw new Cloud.Fault(Cloud.BAD_REQUEST, "each device needs 1 to " + MAX_SWITCHES + " switches");
            }
            boolean mine = false;
            for (Map<String, Object> element : own) {
                mine |= device.optString("iotId").equals(element.get("iotId"));
            }
            if (!mine) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + device.optString("iotId"));
            }
        }
        state(call).devices = devices;
        return null;
    }
}
