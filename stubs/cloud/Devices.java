// In-process cloud: the devices bound to the homes of each account (subset: binding; the device area's full handler
// builds on the same add). A device is a DEVICE element of its home (Homes' state: iotId, productKey, deviceName,
// product data of products.json, status) and the virtual device of devices.Nearby that holds its property values.
package cloud;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import devices.Nearby;

public final class Devices {
    private static Map<String, JSONObject> products;

    private Devices() {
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
            element.put("productImage", "");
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

    private static Homes.Home home(Account account, String homeId) {
        for (Homes.Home home : account.store(Homes.State.class).homes) {
            if (home.homeId.equals(homeId)) {
                return home;
            }
        }
        return null;
    }

    /** All products of products.json, in file order. */
    static synchronized java.util.Collection<JSONObject> products() {
        product("");
        return products.values();
    }
}
