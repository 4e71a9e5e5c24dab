// In-process stand-in for the IoT cloud behind the API client: keeps data per signed-in account and answers each
// request by its path through the handler installed for it; an unknown path is an error, never a canned success.
package cloud;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Cloud {
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_SIGNED_IN = 401;
    public static final int NOT_FOUND = 404;

    /** Answers the requests of one path: returns the data of a success, or throws Fault for an error answer. */
    public interface Handler {
        Object handle(Call call) throws Fault;
    }

    /** One request as the cloud sees it; account is null when nobody is signed in. */
    public static final class Call {
        public final String path;
        public final String version;
        public final JSONObject params;
        public final Account account;

        Call(String path, String version, JSONObject params, Account account) {
            this.path = path;
            this.version = version;
            this.params = params;
            this.account = account;
        }

        /** A parameter the request must carry; its absence answers 400. */
        public Object require(String name) throws Fault {
            Object value = params.opt(name);
            if (value == null || value == JSONObject.NULL || "".equals(value)) {
                throw new Fault(BAD_REQUEST, "missing parameter " + name);
            }
            return value;
        }
    }

    /** An error answer (code and message) from a handler. */
    public static final class Fault extends Exception {
        public final int code;

        public Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, Handler> PATHS = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();

    static {
        // Each area installs the paths its jobs call here, as small handler classes (e.g. Homes.install()).
        Homes.install();
        Devices.install();
        Messages.install();
        Upgrades.install();
        Rooms.install();
        Groups.install();
        Mine.install();
        Widgets.install();
        Firmware.install();
        Scenes.install();
        Plugins.install();
        LogUploads.install();
        LocalGroups.install();
        BoundDevices.install();
        Products.install();
        Gateways.install();
        // Last: it builds on the device area's /uc/unbindAccountAndDev (keep it after the device area's install).
        Shares.install();
    }

    private Cloud() {
    }

    /** The handler installed for the path so far, or null (a later area may build on it). */
    static Handler handler(String path) {
        return PATHS.get(path);
    }

    static void on(String path, Handler handler) {
        PATHS.put(path, handler);
    }

    /** The accounts that have data so far. */
    static synchronized Map<String, Account> accounts() {
        return new HashMap<>(ACCOUNTS);
    }

    /** The data kept for an account, made on first use. */
    static synchronized Account account(String id) {
        Account account = ACCOUNTS.get(id);
        if (account == null) {
            account = new Account();
            ACCOUNTS.put(id, account);
        }
        return account;
    }

    /** Answers one request of the signed-in account. A failing handler throws, which the client reports as a failure. */
    public static synchronized IoTResponse call(String path, String version, String authType, Map<String, ?> params)
            throws JSONException {
        UserInfo user = LoginBusiness.getUserInfo();
        Account account = user == null ? null : account(user.userId);
        if (account == null && "iotAuth".equals(authType)) {
            return new IoTResponse(NOT_SIGNED_IN, "not signed in", null);
        }
        Handler handler = PATHS.get(path);
        if (handler == null) {
            return new IoTResponse(NOT_FOUND, "unknown path " + path, null);
        }
        Object json = toJson(params);
        JSONObject args = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        try {
            Object data = handler.handle(new Call(path, version, args, account));
            return new IoTResponse(OK, null, data == null ? null : toJson(data));
        } catch (Fault fault) {
            return new IoTResponse(fault.code, fault.getMessage(), null);
        }
    }

    /** Turns a Java value into what the wire carries: org.json objects, arrays and plain values. */
    static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return new JSONTokener(GSON.toJson(value)).nextValue();
    }

    public static synchronized void resetForTests() {
        ACCOUNTS.clear();
        Upgrades.reset();
        Homes.resetWeather();
        Firmware.resetForTests();
        LogUploads.resetForTests();
    }
}
