// In-process cloud: each account's scenes and automations per home (look, group "0" scene / "1" automation, order,
// on/off, conditions and actions as the editors send them: [{uri, params}]), running a scene (its actions set the
// properties of the devices near the phone and call their services; an offline device fails its action) and the run
// log.
package cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;

import devices.Nearby;

/**
 * Keeps scenes and run logs in the account's state inside the process, where the real cloud stores
 * them on its servers. Automations here are stored and can be switched, but their triggers and
 * caConditions are never evaluated, so one runs only when it is fired by /scene/fire or by another
 * scene's action. In the real cloud, an automation runs when its conditions are met.
 */
public final class Scenes {
    static final int MAX_NAME = 64;
    static final String SET_PROPERTY = "action/device/setProperty";
    static final String INVOKE_SERVICE = "action/device/invokeService";
    static final String SWITCH_AUTOMATION = "action/automation/setSwitch";
    static final String RUN_SCENE = "action/scene/trigger";

    /** One account's scenes (all homes, in list order) and runs (oldest first). */
    static final class State {
        final List<Scene> scenes = new ArrayList<>();
        final List<Run> runs = new ArrayList<>();
        int lastSceneId;
        int lastRunId;
    }

    static final class Scene {
        String id;
        String homeId;
        Homes.Home home;
        String catalogId;
        String name;
        String icon;
        String iconColor;
        String description;
        String mode;
        String sceneType;
        boolean enable;
        JSONArray actions = new JSONArray();
        JSONArray caConditions = new JSONArray();
        JSONObject triggers;
        JSONObject conditions;
    }

    static final class Run {
        String id;
        Scene scene;
        long time;
        boolean deleted;
        /** Per action: detail, success, failedReason, time, delayed. */
        final List<Map<String, Object>> details = new ArrayList<>();
    }

    private Scenes() {
    }

    static void install() {
        Cloud.on("/scene/list/all", Scenes::listAll);
        Cloud.on("/living/scene/query", Scenes::query);
        Cloud.on("/living/scene/info/get", call -> info(scene(call)));
        Cloud.on("/living/scene/create", Scenes::create);
        Cloud.on("/living/scene/update", Scenes::update);
        Cloud.on("/living/scene/delete", Scenes::delete);
        Cloud.on("/living/scene/switch", call -> {
            scene(call).enable = flag(call, "enable");
            return null;
        });
        Cloud.on("/scene/fire", call -> {
            fire(state(call), scene(call), call.account, 0);
            return true;
        });
        Cloud.on("/scene/list/reorder", Scenes::reorder);
        Cloud.on("/scene/device/offline/check", Scenes::offlineCheck);
        Cloud.on("/scene/log/list/get", Scenes::logs);
        Cloud.on("/scene/failedlog/get", call -> details(call, false));
        Cloud.on("/scene/delayedlog/get", call -> details(call, true));
        Cloud.on("/scene/thing/list", Scenes::things);
        Cloud.on("/iotid/scene/ability/tsl/list", call -> abilities(call, true));
        Cloud.on("/iotid/scene/ability/list", call -> abilities(call, false).get("simplifyAbilityDTOs"));
        Widgets.scene = (call, id) -> {
            if (call.account == null) {
                return null;
            }
            for (Scene scene : call.account.store(State.class).scenes) {
                if (scene.id.equals(id)) {
                    return item(scene);
                }
            }
            return null;
        };
    }

    static State state(Cloud.Call call) throws Cloud.Fault {
        Homes.state(call);
        return call.account.store(State.class);
    }

    /** The scene named by the "sceneId" parameter. */
    static Scene scene(Cloud.Call call) throws Cloud.Fault {
        String id = String.valueOf(call.require("sceneId"));
        for (Scene scene : state(call).scenes) {
            if (scene.id.equals(id)) {
                return scene;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no scene " + id);
    }

    private static boolean flag(Cloud.Call call, String key) throws Cloud.Fault {
        Object value = call.require(key);
        if (!(value instanceof Boolean)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + key + ": " + value);
        }
        return (Boolean) value;
    }

    private static String group(Cloud.Call call, String key) throws Cloud.Fault {
        String group = String.valueOf(call.require(key));
        if (!"0".equals(group) && !"1".equals(group)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + key + ": " + group);
        }
        return group;
    }

    /** The home's scenes of one group in list order. */
    static List<Scene> of(State state, String homeId, String group) {
        List<Scene> found = new ArrayList<>();
        for (Scene scene : state.scenes) {
            if (scene.homeId.equals(homeId) && scene.catalogId.equals(group)) {
                found.add(scene);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> items(List<Scene> scenes) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Scene scene : scenes) {
            items.add(item(scene));
        }
        return items;
    }

    /** A scene as the lists carry it; valid is false once every device it acts on has left the home. */
    static Map<String, Object> item(Scene scene) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", scene.id);
        json.put("sceneId", scene.id);
        json.put("catalogId", scene.catalogId);
        json.put("name", scene.name);
        json.put("icon", scene.icon);
        json.put("iconColor", scene.iconColor);
        json.put("enable", scene.enable);
        json.put("description", scene.description);
        json.put("valid", valid(scene));
        json.put("sceneType", scene.sceneType);
        json.put("mode", scene.mode);
        return json;
    }

    private static Object listAll(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        State state = state(call);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("manual", Homes.page(call, items(of(state, home.homeId, "0")), "scenes"));
        answer.put("automatic", Homes.page(call, items(of(state, home.homeId, "1")), "scenes"));
        return answer;
    }

    private static Object query(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        return Homes.page(call, items(of(state(call), home.homeId, group(call, "catalogId"))), "scenes");
    }

    private static Object info(Scene scene) throws Cloud.Fault {
        Map<String, Object> json = item(scene);
        json.put("actions", withStatus(scene));
        json.put("caConditions", scene.caConditions);
        json.put("triggers", scene.triggers);
        json.put("conditions", scene.conditions);
        return json;
    }

    /** The actions, each device action marked status "1" while its device is in the home, else "0". */
    private static JSONArray withStatus(Scene scene) throws Cloud.Fault {
        try {
            JSONArray actions = new JSONArray(scene.actions.toString());
            for (int i = 0; i < actions.length(); i++) {
                JSONObject params = actions.getJSONObject(i).optJSONObject("params");
                if (params != null && params.has("iotId")) {
                    params.put("status", element(scene, params.optString("iotId")) != null ? "1" : "0");
                }
            }
            return actions;
        } catch (JSONException e) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, e.getMessage());
        }
    }

    private static boolean valid(Scene scene) {
        boolean anyDevice = false;
        for (int i = 0; i < scene.actions.length(); i++) {
            JSONObject params = scene.actions.optJSONObject(i) == null ? null : scene.actions.optJSONObject(i).optJSONObject("params");
            if (params != null && params.has("iotId")) {
                anyDevice = true;
                if (element(scene, params.optString("iotId")) != null) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return !anyDevice;
    }

    private static Map<String, Object> element(Scene scene, String iotId) {
        return Rooms.element(scene.home, iotId);
    }

    private static void fill(Cloud.Call call, Scene scene) throws Cloud.Fault {
        String name = String.valueOf(call.require("name")).trim();
        if (name.isEmpty() || name.length() > MAX_NAME) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a name has 1 to " + MAX_NAME + " characters");
        }
        Object actions = call.require("actions");
        if (!(actions instanceof JSONArray) || ((JSONArray) actions).length() == 0) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a scene needs actions");
        }
        scene.catalogId = group(call, "catalogId");
        if ("1".equals(scene.catalogId)) {
            Object conditions = call.params.opt("caConditions");
            if (!(conditions instanceof JSONArray) || ((JSONArray) conditions).length() == 0) {
                throw new Cloud.Fault(Cloud.BAD_REQUEST, "an automation needs conditions");
            }
            scene.caConditions = (JSONArray) conditions;
        }
        scene.name = name;
        scene.icon = call.params.optString("icon", null);
        scene.iconColor = call.params.optString("iconColor", null);
        scene.description = call.params.optString("description", null);
        scene.mode = call.params.optString("mode", null);
        scene.sceneType = call.params.optString("sceneType", null);
        scene.enable = call.params.optBoolean("enable", true);
        scene.actions = (JSONArray) actions;
        scene.triggers = call.params.optJSONObject("triggers");
        scene.conditions = call.params.optJSONObject("conditions");
    }

    private static Object create(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        State state = state(call);
        Scene scene = new Scene();
        scene.homeId = home.homeId;
        scene.home = home;
        fill(call, scene);
        scene.id = "scene" + (++state.lastSceneId);
        state.scenes.add(scene);
        return scene.id;
    }

    private static Object update(Cloud.Call call) throws Cloud.Fault {
        Scene scene = scene(call);
        String group = scene.catalogId;
        fill(call, scene);
        if (!group.equals(scene.catalogId)) {
            scene.catalogId = group;
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a scene keeps its group");
        }
        return null;
    }

    private static Object delete(Cloud.Call call) throws Cloud.Fault {
        Scene scene = scene(call);
        State state = state(call);
        state.scenes.remove(scene);
        for (Run run : state.runs) {
            if (run.scene == scene) {
                run.deleted = true;
            }
        }
        return null;
    }

    /** Moves a scene to position targetOrder (from 0) among its home's scenes of its group. */
    private static Object reorder(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        Scene scene = scene(call);
        String group = group(call, "groupId");
        State state = state(call);
        List<Scene> list = of(state, home.homeId, group);
        if (!list.contains(scene)) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no scene " + scene.id + " in group " + group);
        }
        int target = Homes.number(call, "targetOrder", 0);
        if (target >= list.size()) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter targetOrder: " + target);
        }
        list.remove(scene);
        list.add(target, scene);
        // The group's places in the account's list stay; they are filled in the new order.
        Iterator<Scene> next = list.iterator();
        for (int i = 0; i < state.scenes.size(); i++) {
            Scene at = state.scenes.get(i);
            if (at.homeId.equals(home.homeId) && at.catalogId.equals(group)) {
                state.scenes.set(i, next.next());
            }
        }
        return null;
    }

    /** A device acted on is online while it is near the phone and its element is not marked offline. */
    static boolean online(Scene scene, String iotId) {
        Map<String, Object> element = element(scene, iotId);
        Object status = element == null ? null : element.get("status");
        return element != null && Nearby.byIotId(iotId) != null && (status == null || Integer.valueOf(1).equals(status));
    }

    private static Object offlineCheck(Cloud.Call call) throws Cloud.Fault {
        Scene scene = scene(call);
        boolean online = true;
        for (int i = 0; i < scene.actions.length(); i++) {
            JSONObject action = scene.actions.optJSONObject(i);
            JSONObject params = action == null ? null : action.optJSONObject("params");
            if (params != null && params.has("iotId") && !online(scene, params.optString("iotId"))) {
                online = false;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("online", online);
        return answer;
    }

    /** Runs a scene's actions and logs the run; a scene run by a scene is run in turn (up to 3 deep, not logged). */
    static void fire(State state, Scene scene, Account account, int depth) throws Cloud.Fault {
        Run run = new Run();
        run.scene = scene;
        run.time = System.currentTimeMillis();
        for (int i = 0; i < scene.actions.length(); i++) {
            JSONObject action = scene.actions.optJSONObject(i);
            if (action == null) {
                continue;
            }
            String uri = action.optString("uri");
            JSONObject params = action.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            String name = params.optString("nickName", params.optString("name", params.optString("deviceName", "")));
            String what = params.optString("identifierName", params.optString("identifier", uri));
            detail.put("detail", name.isEmpty() ? what : name + " " + what);
            // The delay only sets the time logged for the action, and the action is done at once
            // in this stub, where the real cloud waits that many seconds before doing it.
            int delay = params.optInt("delayedExecutionSeconds", 0);
            detail.put("delayed", delay > 0);
            detail.put("time", run.time + delay * 1000L);
            String failure = act(state, scene, uri, params, account, depth);
            detail.put("success", failure == null);
            detail.put("failedReason", failure);
            run.details.add(detail);
        }
        if (depth == 0) {
            run.id = "log" + (++state.lastRunId);
            state.runs.add(run);
        }
    }

    /** Does one action; answers why it failed, or null. */
    private static String act(State state, Scene scene, String uri, JSONObject params, Account account, int depth)
            throws Cloud.Fault {
        if (SET_PROPERTY.equals(uri) || INVOKE_SERVICE.equals(uri)) {
            String iotId = params.optString("iotId");
            if (!online(scene, iotId)) {
                return "Device offline";
            }
            Nearby.Device device = Nearby.byIotId(iotId);
            if (SET_PROPERTY.equals(uri)) {
                // Set as the device reports it, so the app hears of the new value.
                Object value = params.opt("typedValue");
                if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).intValue()) {
                    value = ((Number) value).intValue();
                }
                Devices.report(iotId, params.optString("identifier"), value == null ? params.opt("value") : value);
            } else {
                try {
                    PanelDevice.serve(device, new JSONObject().put("identifier", params.optString("identifier"))
                            .put("args", params.opt("params")).toString());
                } catch (JSONException e) {
                    return e.getMessage();
                }
            }
            return null;
        }
        if (SWITCH_AUTOMATION.equals(uri) || RUN_SCENE.equals(uri)) {
            Scene other = null;
            for (Scene it : state.scenes) {
                if (it.id.equals(params.optString("sceneId"))) {
                    other = it;
                }
            }
            if (other == null) {
                return "Scene deleted";
            }
            if (SWITCH_AUTOMATION.equals(uri)) {
                other.enable = params.optInt("swtichType", 1) == 1;
            } else if (depth < 3) {
                fire(state, other, account, depth + 1);
            }
            return null;
        }
        // A message to the phone: nothing to do here but succeed.
        return null;
    }

    /** The account's runs up to nowTime, newest first. */
    private static Object logs(Cloud.Call call) throws Cloud.Fault {
        State state = state(call);
        Object now = call.require("nowTime");
        if (!(now instanceof Number)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter nowTime: " + now);
        }
        List<Map<String, Object>> logs = new ArrayList<>();
        for (int i = state.runs.size() - 1; i >= 0; i--) {
            Run run = state.runs.get(i);
            if (run.time > ((Number) now).longValue()) {
                continue;
            }
            boolean ok = true;
            boolean delayed = false;
            for (Map<String, Object> detail : run.details) {
                ok &= Boolean.TRUE.equals(detail.get("success"));
                delayed |= Boolean.TRUE.equals(detail.get("delayed"));
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", run.id);
            json.put("sceneId", run.scene.id);
            json.put("sceneName", run.scene.name);
            json.put("icon", run.scene.icon);
            json.put("iconColor", run.scene.iconColor);
            json.put("time", run.time);
            json.put("result", ok ? 1 : 0);
            json.put("isDelete", run.deleted);
            json.put("hasDelayedAction", delayed);
            logs.add(json);
        }
        return Homes.page(call, logs, "logs");
    }

    /** A run's failed actions, or its delayed actions with how each went. */
    private static Object details(Cloud.Call call, boolean delayed) throws Cloud.Fault {
        State state = state(call);
        String logId = String.valueOf(call.require("logId"));
        call.require("sceneId");
        for (Run run : state.runs) {
            if (run.id.equals(logId)) {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> detail : run.details) {
                    if (delayed ? Boolean.TRUE.equals(detail.get("delayed")) : !Boolean.TRUE.equals(detail.get("success"))) {
                        found.add(detail);
                    }
                }
                return Homes.page(call, found, "details");
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no log " + logId);
    }

    /** The home's devices that a scene can use (flowType 0/1 trigger or condition, 2 action): those with a thing model. */
    private static Object things(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        Homes.number(call, "flowType", 0);
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Map<String, Object> element : home.elements) {
            Nearby.Device near = Nearby.byIotId((String) element.get("iotId"));
            if (!"DEVICE".equals(element.get("elementType")) || near == null || ThingModels.of(near.productKey) == null) {
                continue;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("iotId", element.get("iotId"));
            json.put("productKey", near.productKey);
            json.put("deviceName", near.deviceName);
            json.put("nickName", element.get("nickName"));
            json.put("image", element.get("productImage"));
            devices.add(json);
        }
        Map<String, Object> answer = Homes.page(call, devices, "data");
        answer.put("data", answer.get("data"));
        return answer;
    }

    /**
     * A device's abilities as scenes use them, from its product's thing model: its properties (type 1), and as an
     * action (flowType 2) its services (type 2) with their inputs, else its events (type 3).
     */
    private static Map<String, Object> abilities(Cloud.Call call, boolean withTsl) throws Cloud.Fault {
        Homes.state(call);
        String iotId = String.valueOf(call.require("iotId"));
        boolean action = Homes.number(call, "flowType", 0) == 2;
        Nearby.Device near = Nearby.byIotId(iotId);
        JSONObject model = near == null ? null : ThingModels.of(near.productKey);
        if (model == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no thing model of device " + iotId);
        }
        JSONArray properties = model.optJSONArray("properties");
        JSONArray services = action ? model.optJSONArray("services") : new JSONArray();
        JSONArray events = action ? new JSONArray() : model.optJSONArray("events");
        List<Map<String, Object>> abilities = new ArrayList<>();
        add(abilities, properties, 1);
        add(abilities, services, 2);
        add(abilities, events, 3);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("simplifyAbilityDTOs", abilities);
        if (withTsl) {
            try {
                // A service's inputs are its "properties" here.
                for (int i = 0; services != null && i < services.length(); i++) {
                    services.getJSONObject(i).put("properties", services.getJSONObject(i).optJSONArray("inputData"));
                }
            } catch (JSONException e) {
                throw new Cloud.Fault(Cloud.BAD_REQUEST, e.getMessage());
            }
            Map<String, Object> tsl = new LinkedHashMap<>();
            tsl.put("properties", properties);
            tsl.put("services", services);
            tsl.put("events", events);
            answer.put("abilityDsl", tsl);
        }
        return answer;
    }

    private static void add(List<Map<String, Object>> abilities, JSONArray items, int type) {
        for (int i = 0; items != null && i < items.length(); i++) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("identifier", items.optJSONObject(i).optString("identifier"));
            json.put("name", items.optJSONObject(i).optString("name"));
            json.put("type", type);
            abilities.add(json);
        }
    }
}
