// In-process cloud: the provisioning side of the catalogue and binding. Products come from products.json, categories
// from categories.json (data files next to this class). Answers the enrollee filter (which found devices the cloud
// knows, named), product lookups, the category tree and a category's products, the app's product grid, the bind
// paths (by token: the device on the LAN must hold that token; by time window: the device must be near and unbound)
// and the virtual experience device. A bound device joins the given home of the account through Devices.add.
package cloud;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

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
import java.util.Map;

import devices.Nearby;

/**
 * Answers the catalogue and binding calls in-process, from the bundled products and categories
 * data and the simulated devices near the phone, where the real cloud answers them over the
 * network from its own product registry and device records.
 */
public final class Products {
    /** The cloud's net type numbers by name (0 LoRa, 3 Wi-Fi, 4 ZigBee, 5 Bluetooth, 6 cellular, 7 Ethernet, 8 other). */
    private static final String[] NET_TYPES = {"NET_LORA", null, null, "NET_WIFI", "NET_ZIGBEE", "NET_BT",
            "NET_CELLULAR", "NET_ETHERNET", "NET_OTHER"};
    /** Bound by another account: the bind answers this and the app does not retry. */
    static final int BOUND_ELSEWHERE = 2064;
    /** The token is not the device's: the app fetches a new one and retries. */
    static final int BAD_TOKEN = 6608;

    private static JSONArray roots;

    private Products() {
    }

    static void install() {
        Cloud.on("/awss/enrollee/product/filter", Products::filter);
        Cloud.on("/thing/productInfo/queryProductKey", call -> {
            String productId = String.valueOf(call.require("productId"));
            for (JSONObject product : Devices.products()) {
                if (productId.equals(productId(product))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("productKey", product.optString("productKey"));
                    return data;
                }
            }
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no product " + productId);
        });
        Cloud.on("/thing/allProductInfo/getByProductKey", call -> info(product(String.valueOf(call.require("productkey")))));
        Cloud.on("/living/awss/enrollee/category/root/list", call -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < roots().length(); i++) {
                JSONObject root = roots().optJSONObject(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", root.optInt("id"));
                row.put("categoryName", root.optString("categoryName"));
                row.put("categoryKey", root.optString("categoryKey"));
                list.add(row);
            }
            return list;
        });
        Cloud.on("/living/awss/enrollee/category/child/list", call -> {
            String superId = String.valueOf(call.require("superId"));
            for (int i = 0; i < roots().length(); i++) {
                if (superId.equals(String.valueOf(roots().optJSONObject(i).optInt("id")))) {
                    return roots().optJSONObject(i).optJSONArray("children");
                }
            }
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no category " + superId);
        });
        Cloud.on("/awss/enrollee/product/list", Products::list);
        Cloud.on("/thing/productInfo/getByAppKey", call -> {
            List<Object> items = new ArrayList<>();
            for (JSONObject product : Devices.products()) {
                items.add(row(product));
            }
            return items;
        });
        Cloud.on("/awss/token/user/bind", call -> bind(call, true));
        Cloud.on("/awss/time/window/user/bind", call -> bind(call, false));
        Cloud.on("/living/virtual/experience/device/add", Products::experience);
    }

    static int netType(String name) {
        for (int i = 0; i < NET_TYPES.length; i++) {
            if (name != null && name.equals(NET_TYPES[i])) {
                return i;
            }
        }
        return 8;
    }

    /** The product's id on the IoT side (what BLE devices advertise instead of the product key). */
    static String productId(JSONObject product) {
        // The id is computed here from the product key's hash, kept below 100000; the real cloud
        // assigns each product its own id.
        return String.valueOf(Math.abs(product.optString("productKey").hashCode()) % 100000);
    }

    private static JSONObject product(String productKey) throws Cloud.Fault {
        JSONObject product = Devices.product(productKey);
        if (product == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no product " + productKey);
        }
        return product;
    }

    /** A product as the product lists show it. */
    private static Map<String, Object> row(JSONObject product) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("productKey", product.optString("productKey"));
        row.put("productName", product.optString("productName"));
        row.put("name", product.optString("productName"));
        row.put("netType", netType(product.optString("netType")));
        // The image is always empty in this stub, where the real cloud gives the product's
        // picture.
        row.put("image", "");
        return row;
    }

    /** A product as provisioning reads it (net type by name). */
    private static Map<String, Object> info(JSONObject product) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productKey", product.optString("productKey"));
        data.put("productId", productId(product));
        data.put("name", product.optString("productName"));
        data.put("productName", product.optString("productName"));
        data.put("netType", product.optString("netType"));
        data.put("nodeType", product.optString("nodeType"));
        data.put("categoryKey", product.optString("categoryKey"));
        data.put("image", "");
        if (ProvisionGuides.of(product.optString("productKey")) != null) {
            data.put("awss", ProvisionGuides.of(product.optString("productKey")));
        }
        return data;
    }

    /** The found devices whose product the cloud knows, named; a device sent without a name matches by product. */
    private static Object filter(Cloud.Call call) throws Cloud.Fault {
        Object devices = call.require("iotDevices");
        if (!(devices instanceof JSONArray)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "iotDevices is a list");
        }
        List<Object> known = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) devices).length(); i++) {
            JSONObject device = ((JSONArray) devices).optJSONObject(i);
            JSONObject product = device == null ? null : Devices.product(device.optString("productKey"));
            if (product == null) {
                continue;
            }
            Map<String, Object> row = row(product);
            row.put("deviceName", device.optString("deviceName"));
            known.add(row);
        }
        return known;
    }

    private static Object list(Cloud.Call call) throws Cloud.Fault {
        String categoryKey = String.valueOf(call.require("categoryKey"));
        int pageNo = Homes.number(call, "pageNo", 1);
        int pageSize = Homes.number(call, "pageSize", 1);
        List<Object> all = new ArrayList<>();
        for (JSONObject product : Devices.products()) {
            if (categoryKey.equals(product.optString("categoryKey"))) {
                all.add(row(product));
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize)));
        page.put("total", all.size());
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        return page;
    }

    private static Object bind(Cloud.Call call, boolean byToken) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        String productKey = String.valueOf(call.require("productKey"));
        String deviceName = String.valueOf(call.require("deviceName"));
        String homeId = String.valueOf(call.require("homeId"));
        Homes.home(call);
        product(productKey);
        Nearby.Device device = Nearby.byName(productKey, deviceName);
        if (device == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "device " + deviceName + " is not online");
        }
        if (byToken && !String.valueOf(call.require("token")).equals(device.token)) {
            throw new Cloud.Fault(BAD_TOKEN, "the token is not the device's");
        }
        if (device.iotId != null) {
            if (!owns(call, device.iotId)) {
                throw new Cloud.Fault(BOUND_ELSEWHERE, "the device is bound to another account");
            }
            return bound(device.iotId, productKey);
        }
        return bound(Devices.add(LoginBusiness.getUserInfo().userId, homeId, productKey, deviceName), productKey);
    }

    private static boolean owns(Cloud.Call call, String iotId) {
        for (Homes.Home home : call.account.store(Homes.State.class).homes) {
            for (Map<String, Object> element : home.elements) {
                if (iotId.equals(element.get("iotId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> bound(String iotId, String productKey) {
        JSONObject product = Devices.product(productKey);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iotId", iotId);
        data.put("categoryKey", product.optString("categoryKey"));
        data.put("pageRouterUrl", product.optString("panelPageRouterUrl"));
        return data;
    }

    /** Binds a new virtual device of the product (it is never near: it lives only in the cloud). */
    private static Object experience(Cloud.Call call) throws Cloud.Fault {
        String productKey = String.valueOf(call.require("productKey"));
        String homeId = String.valueOf(call.require("homeId"));
        Homes.home(call);
        product(productKey);
        String deviceName = "experience_" + Nearby.newToken().substring(0, 8).toLowerCase();
        Nearby.Device device = Nearby.place(productKey, deviceName, DiscoveryType.LOCAL_ONLINE_DEVICE);
        device.token = null;
        return bound(Devices.add(LoginBusiness.getUserInfo().userId, homeId, productKey, deviceName), productKey);
    }

    private static synchronized JSONArray roots() throws Cloud.Fault {
        if (roots == null) {
            try (InputStream in = Products.class.getResourceAsStream("categories.json")) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                roots = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("roots");
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("cannot read cloud/categories.json", e);
            }
        }
        return roots;
    }
}
