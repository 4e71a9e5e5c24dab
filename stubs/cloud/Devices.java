// In-process cloud: the devices bound to the homes of each account. A device is a DEVICE element of its home (Homes'
// state: iotId, productKey, deviceName, nickName, product data of products.json, status, and roomId when in a room)
// and the virtual device of devices.Nearby that holds its property values, through which the thing-model stand-in reads
// and sets them and raises its events. Tests add devices with add/addSub, share them with share, and change them as
// the world would (setStatus, report, setLocalConnection, unbindElsewhere, which the push stand-in tells the app).
package cloud;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import devices.Nearby;

public final class Devices {
    static final int MAX_NICK_NAME = 60;
    private static Map<String, JSONObject> products;

    private Devices() {
    }

    static void install() {
        Cloud.on("/uc/setDeviceNickName", Devices::rename);
        Cloud.on("/uc/unbindAccountAndDev", Devices::unbind);
        Cloud.on("/awss/subdevice/unbind", Devices::unbindSub);
        Cloud.on("/subdevices/list", Devices::subDevices);
        Cloud.on("/living/user/device/shared/reorder", Devices::sharedReorder);
    }

    /** The product of products.json (a data file next to this class), or null. */
    static synchronized JSONObject product(String productKey) {
        if (products == null) {
            products = new LinkedHashMap<>();
            try (InputStream in = Devices.class.getResourceAsStream("products.json")) {
                if (in == null) {
                    throw new IllegalStateException("cloud/products.json is not on the class path");
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                JSONArray list = new JSONArray(new String(text.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    products.put(list.getJSONObject(i).getString("productKey"), list.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read cloud/products.json", e);
            }
        }
        return products.get(productKey);
    }

    /** All products of products.json, in file order. */
    static synchronized java.util.Collection<JSONObject> products() {
        product("");
        return products.values();
    }

    /**
     * Binds a device of a product of products.json to a home of the account, as the bind path would: the virtual
     * device (placed on the LAN unless a test placed it already) gets an iotId and the product's property values.
     */
    public static String add(String userId, String homeId, String productKey, String deviceName) {
        return bind(userId, homeId, productKey, deviceName, null);
    }

    /** Binds a sub-device of the gateway (an owned device of the same home). */
    public static String addSub(String userId, String homeId, String gatewayIotId, String productKey, String deviceName) {
        return bind(userId, homeId, productKey, deviceName, gatewayIotId);
    }

    private static String bind(String userId, String homeId, String productKey, String deviceName, String gatewayIotId) {
        synchronized (Cloud.class) {
            JSONObject product = product(productKey);
            if (product == null) {
                throw new IllegalArgumentException("no product " + productKey + " in cloud/products.json");
            }
            Homes.Home home = home(Cloud.account(userId), homeId);
            if (home == null) {
                throw new IllegalArgumentException("no home " + homeId + " of " + userId);
            }
            Nearby.Device device = Nearby.byName(productKey, deviceName);
            if (device == null) {
                device = Nearby.place(productKey, deviceName, DiscoveryType.LOCAL_ONLINE_DEVICE);
            }
            device.iotId = "iot" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JSONObject defaults = product.optJSONObject("properties");
            for (Iterator<String> keys = defaults.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!device.properties.containsKey(key)) {
                    device.properties.put(key, defaults.opt(key));
                }
            }
            Map<String, Object> element = new LinkedHashMap<>();
            element.put("elementType", "DEVICE");
            element.put("elementId", device.iotId);
            element.put("iotId", device.iotId);
            element.put("productKey", productKey);
            element.put("deviceName", deviceName);
            element.put("productName", product.optString("productName"));
            element.put("productImage", product.optString("productImage"));
            element.put("categoryKey", product.optString("categoryKey"));
            element.put("netType", product.optString("netType"));
            element.put("nodeType", product.optString("nodeType"));
            element.put("thingType", "DEVICE");
            element.put("status", 1);
            if (product.has("panelPageRouterUrl")) {
                element.put("panelPageRouterUrl", product.optString("panelPageRouterUrl"));
            }
            if (gatewayIotId != null) {
                element.put("gatewayIotId", gatewayIotId);
            }
            home.elements.add(element);
            return device.iotId;
        }
    }

    /** Shares the owner's device with another account, as an accepted share. */
    public static void share(String ownerId, String iotId, String targetId) {
        synchronized (Cloud.class) {
            Map<String, Object> device = Shares.ownDevice(Cloud.account(ownerId), iotId);
            if (device == null) {
                throw new IllegalArgumentException("no device " + iotId + " of " + ownerId);
            }
            Shares.Invite invite = new Shares.Invite();
            invite.recordId = "r" + iotId + targetId;
            invite.iotId = iotId;
            invite.ownerId = ownerId;
            invite.targetId = targetId;
            invite.device = new LinkedHashMap<>(device);
            invite.status = Shares.ACCEPTED;
            invite.gmtCreate = System.currentTimeMillis();
            invite.gmtModified = invite.gmtCreate;
            Shares.state(Cloud.account(ownerId)).sent.add(invite);
            Shares.state(Cloud.account(targetId)).received.add(invite);
        }
    }

    /**
     * The device raises an event or alarm (identifier as its thing model names it, text what it says): the app hears
     * it ("/app/down/thing/events") and the cloud keeps a device message for the accounts of the device.
     */
    public static void event(String iotId, String identifier, String text) {
        Messages.deviceEvent(iotId, text);
        try {
            raise(iotId, "/app/down/thing/events", new JSONObject().put("iotId", iotId).put("identifier", identifier)
                    .put("value", new JSONObject().put("text", text)).put("time", System.currentTimeMillis()).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The device goes online (1, it is on the network again) or offline (0 or 3, it left the network, the LAN too); the
     * cloud tells the app ("/app/down/thing/status").
     */
    public static void setStatus(String iotId, int status) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device != null) {
            device.token = status == 1 ? Nearby.newToken() : null;
        }
        synchronized (Cloud.class) {
            for (Map<String, Object> element : elements(iotId)) {
                element.put("status", status);
            }
        }
        raise(iotId, "/app/down/thing/status", "{\"iotId\":\"" + iotId + "\",\"status\":{\"value\":" + status
                + ",\"time\":" + System.currentTimeMillis() + "}}");
    }

    /** The device reports a property value (e.g. its button was pressed): "/app/down/thing/properties". */
    public static void report(String iotId, String identifier, Object value) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device == null) {
            throw new IllegalArgumentException("no device " + iotId);
        }
        device.properties.put(identifier, value);
        try {
            JSONObject items = new JSONObject().put(identifier, new JSONObject().put("value", value)
                    .put("time", System.currentTimeMillis()));
            raise(iotId, "/app/down/thing/properties", new JSONObject().put("iotId", iotId).put("items", items).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The phone reaches the device on the LAN, or no longer: "BoneThingLocalConnectionChange". */
    public static void setLocalConnection(String iotId, boolean connected) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device != null) {
            device.token = connected ? Nearby.newToken() : null;
        }
        raise(iotId, "BoneThingLocalConnectionChange", "{\"localConnectionState\":" + (connected ? 1 : 0) + "}");
    }

    /** The device is unbound from elsewhere (another phone): the cloud drops it and pushes "thing/event/notify". */
    public static void unbindElsewhere(String iotId) {
        synchronized (Cloud.class) {
            drop(iotId);
        }
        ConnectSDK.getInstance().push("/app/down/thing/event/notify", "{\"params\":{\"value\":{\"operation\":\"Unbind\",\"iotId\":\""
                + iotId + "\"}}}");
    }

    private static void raise(String iotId, String topic, String data) {
        PanelDevice.raise(iotId, topic, data);
    }

    /** The device elements with this iotId in any account's homes. */
    private static List<Map<String, Object>> elements(String iotId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Account account : Cloud.accounts().values()) {
            for (Homes.Home home : account.store(Homes.State.class).homes) {
                for (Map<String, Object> element : home.elements) {
                    if ("DEVICE".equals(element.get("elementType")) && iotId.equals(element.get("iotId"))) {
                        found.add(element);
                    }
                }
            }
        }
        return found;
    }

    private static Homes.Home home(Account account, String homeId) {
        for (Homes.Home home : account.store(Homes.State.class).homes) {
            if (home.homeId.equals(homeId)) {
                return home;
            }
        }
        return null;
    }

    /** The home of the account holding the device, or null. */
    private static Homes.Home homeOf(Account account, String iotId) {
        for (Homes.Home home : account.store(Homes.State.class).homes) {
            for (Map<String, Object> element : home.elements) {
                if ("DEVICE".equals(element.get("elementType")) && iotId.equals(element.get("iotId"))) {
                    return home;
                }
            }
        }
        return null;
    }

    /** Unbinds the device everywhere: its home, its rooms, the shares of it; the virtual device loses its iotId. */
    private static void drop(String iotId) {
        for (Account account : Cloud.accounts().values()) {
            for (Homes.Home home : account.store(Homes.State.class).homes) {
                Iterator<Map<String, Object>> it = home.elements.iterator();
                while (it.hasNext()) {
                    Map<String, Object> element = it.next();
                    if ("DEVICE".equals(element.get("elementType")) && iotId.equals(element.get("iotId"))) {
                        it.remove();
                    }
                }
                for (Homes.Room room : home.rooms) {
                    room.devices.remove(iotId);
                }
            }
            Shares.State shares = Shares.state(account);
            for (Shares.Invite invite : new ArrayList<>(shares.sent)) {
                if (invite.iotId.equals(iotId)) {
                    shares.sent.remove(invite);
                    Shares.state(Cloud.account(invite.targetId)).received.remove(invite);
                }
            }
        }
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device != null) {
            device.iotId = null;
        }
    }

    /** iotId, nickName (1 to 60 characters): renames a device of the account's homes. */
    private static Object rename(Cloud.Call call) throws Cloud.Fault {
        Homes.state(call);
        String iotId = String.valueOf(call.require("iotId"));
        String nickName = String.valueOf(call.require("nickName")).trim();
        if (nickName.isEmpty() || nickName.length() > MAX_NICK_NAME) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a nickname has 1 to " + MAX_NICK_NAME + " characters");
        }
        Homes.Home home = homeOf(call.account, iotId);
        if (home == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId);
        }
        for (Map<String, Object> element : elements(iotId)) {
            element.put("nickName", nickName);
        }
        return null;
    }

    /** iotId (homeId): the owner unbinds one of its devices (shares of it end too). */
    private static Object unbind(Cloud.Call call) throws Cloud.Fault {
        Homes.state(call);
        String iotId = String.valueOf(call.require("iotId"));
        if (homeOf(call.account, iotId) == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId);
        }
        drop(iotId);
        return null;
    }

    /** productKey, deviceName, homeId: unbinds a sub-device of the home. */
    private static Object unbindSub(Cloud.Call call) throws Cloud.Fault {
        Homes.Home home = Homes.home(call);
        String productKey = String.valueOf(call.require("productKey"));
        String deviceName = String.valueOf(call.require("deviceName"));
        for (Map<String, Object> element : home.elements) {
            if ("DEVICE".equals(element.get("elementType")) && productKey.equals(element.get("productKey"))
                    && deviceName.equals(element.get("deviceName"))) {
                drop(String.valueOf(element.get("iotId")));
                return null;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + productKey + "/" + deviceName + " in home " + home.homeId);
    }

    /** iotId (a gateway of the account), pageNo, pageSize: its sub-devices under "data". */
    private static Object subDevices(Cloud.Call call) throws Cloud.Fault {
        Homes.state(call);
        String gatewayIotId = String.valueOf(call.require("iotId"));
        Homes.Home home = homeOf(call.account, gatewayIotId);
        if (home == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + gatewayIotId);
        }
        List<Map<String, Object>> subs = new ArrayList<>();
        for (Map<String, Object> element : home.elements) {
            if ("DEVICE".equals(element.get("elementType")) && gatewayIotId.equals(element.get("gatewayIotId"))) {
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("iotId", element.get("iotId"));
                sub.put("productKey", element.get("productKey"));
                sub.put("deviceName", element.get("deviceName"));
                sub.put("nickName", element.get("nickName"));
                sub.put("image", element.get("productImage"));
                sub.put("status", element.get("status"));
                subs.add(sub);
            }
        }
        return Homes.page(call, subs, "data");
    }

    /** iotId, targetOrder (from 0): moves a device shared with the account among its shared devices. */
    private static Object sharedReorder(Cloud.Call call) throws Cloud.Fault {
        List<Shares.Invite> received = Shares.state(call).received;
        String iotId = String.valueOf(call.require("iotId"));
        int target = Homes.number(call, "targetOrder", 0);
        for (Shares.Invite invite : received) {
            if (invite.iotId.equals(iotId) && invite.status == Shares.ACCEPTED) {
                received.remove(invite);
                // targetOrder counts accepted shares only: the device goes before the one now at that place, else last.
                int at = received.size();
                int shared = 0;
                for (int i = 0; i < received.size(); i++) {
                    if (received.get(i).status == Shares.ACCEPTED && shared++ == target) {
                        at = i;
                        break;
                    }
                }
                received.add(at, invite);
                return null;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId + " shared with this account");
    }

    /** Test hook: the device elements of a home in their order (iotId, nickName, status ...). */
    public static List<Map<String, Object>> devicesForTests(String userId, String homeId) {
        synchronized (Cloud.class) {
            List<Map<String, Object>> answer = new ArrayList<>();
            Homes.Home home = home(Cloud.account(userId), homeId);
            if (home != null) {
                for (Map<String, Object> element : home.elements) {
                    if ("DEVICE".equals(element.get("elementType"))) {
                        answer.add(new LinkedHashMap<>(element));
                    }
                }
            }
            return answer;
        }
    }
}
