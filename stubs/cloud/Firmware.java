// In-process cloud: device firmware. A test releases firmware for a product with release(productKey, version,
// content): the cloud keeps it as a file (its URL a file: URL), with size and md5. A device of the account (an
// element of its homes, on the devices stand-in) whose reported version differs has an update. Paths: the firmware
// of one device, the account's devices with updates, and the product's update guide (firmware_guides.json).
package cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import devices.Nearby;

public final class Firmware {

    /** A released firmware of a product. */
    static final class Release {
        String version;
        String url;
        String md5;
        int size;
        long time;
    }

    private static final Map<String, Release> RELEASES = new HashMap<>();
    private static JSONObject guides;

    private Firmware() {
    }

    static void install() {
        Cloud.on("/living/ota/firmware/get", Firmware::firmware);
        Cloud.on("/thing/ota/info/queryByUser", call -> pending(call));
        Cloud.on("/living/ota/guide/get", Firmware::guide);
    }

    /** Test hook: the product's newest firmware is this content of this version. */
    public static synchronized void release(String productKey, String version, byte[] content) throws IOException {
        File file = File.createTempFile("firmware_" + productKey + "_", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Release release = new Release();
        release.version = version;
        release.url = file.toURI().toString();
        release.md5 = md5(content);
        release.size = content.length;
        release.time = System.currentTimeMillis();
        RELEASES.put(productKey, release);
    }

    static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's devices (home elements of type DEVICE). */
    static List<Map<String, Object>> devices(Cloud.Call call) throws Cloud.Fault {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Homes.Home home : Homes.state(call).homes) {
            for (Map<String, Object> element : home.elements) {
                if ("DEVICE".equals(element.get("elementType"))) {
                    found.add(element);
                }
            }
        }
        return found;
    }

    /** The firmware the device's product has and the device does not run yet, or null. */
    private static synchronized Release pendingFor(Map<String, Object> device) {
        Release release = RELEASES.get(String.valueOf(device.get("productKey")));
        return release == null || release.version.equals(current(device)) ? null : release;
    }

    /** The version the device reports (devices stand-in), else "". */
    static String current(Map<String, Object> device) {
        Nearby.Device nearby = Nearby.byIotId(String.valueOf(device.get("iotId")));
        return nearby == null || nearby.firmwareVersion == null ? "" : nearby.firmwareVersion;
    }

    /** How many of the account's devices have an update (the reminding count). */
    static int pendingCount(Cloud.Call call) throws Cloud.Fault {
        int count = 0;
        for (Map<String, Object> device : devices(call)) {
            count += pendingFor(device) == null ? 0 : 1;
        }
        return count;
    }

    private static Object firmware(Cloud.Call call) throws Cloud.Fault {
        String productKey = String.valueOf(call.require("productKey"));
        String deviceName = String.valueOf(call.require("deviceName"));
        for (Map<String, Object> device : devices(call)) {
            if (productKey.equals(device.get("productKey")) && deviceName.equals(device.get("deviceName"))) {
                Release release = pendingFor(device);
                if (release == null) {
                    throw new Cloud.Fault(Cloud.NOT_FOUND, "no new firmware for " + deviceName);
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("name", productKey + " " + release.version);
                answer.put("version", release.version);
                answer.put("currentVersion", current(device));
                answer.put("url", release.url);
                answer.put("md5", release.md5);
                answer.put("size", String.valueOf(release.size));
                answer.put("sign", release.md5);
                answer.put("signMethod", "Md5");
                answer.put("desc", "");
                answer.put("timestamp", release.time);
                return answer;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + productKey + "/" + deviceName);
    }

    private static Object pending(Cloud.Call call) throws Cloud.Fault {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> device : devices(call)) {
            Release release = pendingFor(device);
            if (release != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("iotId", device.get("iotId"));
                item.put("productKey", device.get("productKey"));
                item.put("deviceName", device.get("deviceName"));
                item.put("nickName", device.get("nickName"));
                item.put("currentVersion", current(device));
                item.put("version", release.version);
                list.add(item);
            }
        }
        return list;
    }

    private static Object guide(Cloud.Call call) throws Cloud.Fault {
        String productKey = String.valueOf(call.require("productKey"));
        JSONObject all = guides();
        JSONObject guide = all.optJSONObject(productKey);
        return guide != null ? guide : all.optJSONObject("default");
    }

    private static synchronized JSONObject guides() {
        if (guides == null) {
            try (InputStream in = Firmware.class.getResourceAsStream("firmware_guides.json")) {
                if (in == null) {
                    throw new IllegalStateException("cloud/firmware_guides.json is not on the class path");
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                guides = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return guides;
    }

    static synchronized void resetForTests() {
        RELEASES.clear();
    }
}
