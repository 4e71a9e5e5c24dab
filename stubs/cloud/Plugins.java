// In-process cloud: plugin pages (plugins.json next to this class: each plugin's short code, which is the product key
// for a device panel, its plugin id, its versions with their bundle text, its page style config id). The binding check
// of plugin pages (/uc/getByAccountAndDev) is answered by Shares, with NOT_BOUND for a device the account doesn't have.
package cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public final class Plugins {
    static final String HOST = "https://plugin.vapp.cloudhost.link/pluginid/";
    /** The binding check's answer for a device that is not bound to the account. */
    static final int NOT_BOUND = 2063;

    private static JSONObject data;

    private Plugins() {
    }

    static void install() {
        Cloud.on("/living/plugin/mobile/router/get", call -> json(() -> route(call)));
        Cloud.on("/living/plugin/mobile/bundle/get", call -> json(() -> bundle(call)));
        Cloud.on("/living/plugin/mobile/dsl/get", call -> json(() -> {
            String cid = String.valueOf(call.require("cid"));
            JSONObject dsl = data().getJSONObject("dsl").optJSONObject(cid);
            if (dsl == null) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no config " + cid);
            }
            return dsl;
        }));
    }

    interface JsonAnswer {
        Object get() throws Cloud.Fault, JSONException;
    }

    /** An answer built with org.json; a JSON error can only come from a broken plugins.json. */
    static Object json(JsonAnswer answer) throws Cloud.Fault {
        try {
            return answer.get();
        } catch (JSONException e) {
            throw new IllegalStateException("bad cloud/plugins.json", e);
        }
    }

    /** A short plugin URL "link://router/<code>" -> the page URL of the plugin, newest version. */
    static Object route(Cloud.Call call) throws Cloud.Fault, JSONException {
        signedIn(call);
        String code = String.valueOf(call.require("code"));
        String prefix = code.startsWith("link://router/") ? "link://router/" : "link://plugin/";
        if (!code.startsWith(prefix)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "not a short plugin url: " + code);
        }
        JSONObject plugin = plugin("code", code.substring(prefix.length()));
        String url = HOST + plugin.getString("pluginId") + "/" + newest(plugin);
        if (plugin.has("configId")) {
            url += "?configId=" + plugin.getString("configId");
        }
        return new JSONObject().put("pluginUrl", url);
    }

    /** A plugin's bundle of the given version (newest when none is given). */
    static Object bundle(Cloud.Call call) throws Cloud.Fault, JSONException {
        signedIn(call);
        JSONObject plugin = plugin("pluginId", String.valueOf(call.require("pluginId")));
        String version = call.params.optString("version", newest(plugin));
        JSONObject versions = plugin.getJSONObject("versions");
        if (!versions.has(version)) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no version " + version + " of " + plugin.getString("pluginId"));
        }
        return new JSONObject().put("pluginId", plugin.getString("pluginId")).put("version", version)
                .put("content", versions.getString(version));
    }

    /** The account's binding of a device; a device in none of the account's homes is not bound. */
    private static void signedIn(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
    }

    private static JSONObject plugin(String key, String value) throws Cloud.Fault, JSONException {
        for (int i = 0; i < data().getJSONArray("plugins").length(); i++) {
            JSONObject plugin = data().getJSONArray("plugins").getJSONObject(i);
            if (value.equals(plugin.getString(key))) {
                return plugin;
            }
        }
        throw new Cloud.Fault(Cloud.NOT_FOUND, "no plugin for " + key + " " + value);
    }

    private static String newest(JSONObject plugin) throws JSONException {
        String newest = null;
        for (Iterator<String> it = plugin.getJSONObject("versions").keys(); it.hasNext(); ) {
            String version = it.next();
            if (newest == null || compare(version, newest) > 0) {
                newest = version;
            }
        }
        return newest;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = Plugins.class.getResourceAsStream("plugins.json")) {
                if (in == null) {
                    throw new IllegalStateException("cloud/plugins.json is not on the class path");
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                data = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read cloud/plugins.json", e);
            }
        }
        return data;
    }
}
