// Stand-in for the devices' side of the offline device log. A CoAP request sent to the LAN broadcast or to this
// machine (loopback) reaches the virtual devices on the phone's Wi-Fi and those on no Wi-Fi (their own hotspot stays
// open for diagnosis). On "/dev/log/obtain" the device named by params productKey/deviceName answers, for signMethod 0,
// {"code":200,"data":{logName,logSize,fragmentCount,logNameSign (HmacSHA1 hex of logName keyed by the request's sign),
// signSecretType 0}} and then POSTs its log (its MAC and Wi-Fi state) to the
// phone, this machine, at http://<loopback>:8686/log/upload in fragments of at most 32 bytes, in order, each a JSON
// body {logName, data (Base64), sign (HmacSHA1 hex of data keyed by the request's sign), index, rawSize}; it stops at an
// answer other than code 200. Another signMethod gets {"code":400}. "/dev/log/finish" (to the device) and
// "/dev/diagnose/finish" (to all) end a device's log session: {"code":200} from each device that had one.
package devices;

import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceLog {
    private static final String TAG = "DeviceLog";
    public static final String OBTAIN = "/dev/log/obtain";
    public static final String LOG_FINISH = "/dev/log/finish";
    public static final String DIAGNOSE_FINISH = "/dev/diagnose/finish";
    /** The port phones take device logs on. */
    public static final int PHONE_LOG_PORT = 8686;
    private static final int FRAGMENT = 32;

    private DeviceLog() {
    }

    /** The answers of the devices the request reaches; what a device does after answering goes into then. */
    public static List<String> onRequest(InetAddress destination, String path, String payload, List<Runnable> then) {
        List<String> answers = new ArrayList<>();
        JSONObject params;
        try {
            params = new JSONObject(payload).getJSONObject("params");
        } catch (JSONException | NullPointerException e) {
            return answers;
        }
        if (destination == null || !(destination.isLoopbackAddress() || "255.255.255.255".equals(destination.getHostAddress()))) {
            return answers;
        }
        String ssid = OfflineOta.phoneSsid();
        for (final Nearby.Device device : Nearby.all()) {
            boolean named = device.productKey.equals(params.optString("productKey")) && device.deviceName.equals(params.optString("deviceName"));
            if (device.ssid != null && !device.ssid.equals(ssid)) {
                continue;
            }
            if (OBTAIN.equals(path) && named) {
                if (params.optInt("signMethod", -1) != 0) {
                    answers.add("{\"code\":400}");
                    continue;
                }
                final String key = params.optString("sign");
                final String logName = device.deviceName + ".log";
                final byte[] log = ("mac:" + device.mac + "\nwifi:" + (device.ssid == null ? "not joined" : device.ssid) + "\n")
                        .getBytes(StandardCharsets.UTF_8);
                device.logKey = key;
                answers.add(String.format(Locale.ROOT, "{\"code\":200,\"data\":{\"logName\":\"%s\",\"logSize\":%d,\"fragmentCount\":%d,"
                        + "\"logNameSign\":\"%s\",\"signSecretType\":0}}",
                        logName, log.length, (log.length + FRAGMENT - 1) / FRAGMENT, hmacSha1(key, logName)));
                then.add(new Runnable() {
                    @Override
                    public void run() {
                        upload(device, key, logName, log);
                    }
                });
            } else if (device.logKey != null && (DIAGNOSE_FINISH.equals(path) || LOG_FINISH.equals(path) && named)) {
                device.logKey = null;
                answers.add("{\"code\":200}");
            }
        }
        return answers;
    }

    private static void upload(Nearby.Device device, String key, String logName, byte[] log) {
        for (int index = 0; index * FRAGMENT < log.length && key.equals(device.logKey); index++) {
            byte[] part = Arrays.copyOfRange(log, index * FRAGMENT, Math.min(log.length, (index + 1) * FRAGMENT));
            String data = Base64.encodeToString(part, Base64.NO_WRAP);
            try {
                String body = new JSONObject().put("logName", logName).put("data", data).put("sign", hmacSha1(key, data))
                        .put("index", index).put("rawSize", part.length).toString();
                String answer = post(body);
                if (new JSONObject(answer).getInt("code") != 200) {
                    Log.w(TAG, device.deviceName + " log fragment " + index + " refused: " + answer);
                    return;
                }
            } catch (IOException | JSONException e) {
                Log.e(TAG, device.deviceName + " log upload failed", e);
                return;
            }
        }
    }

    private static String post(String body) throws IOException {
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), PHONE_LOG_PORT, "/log/upload");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(5000);
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            http.disconnect();
        }
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
