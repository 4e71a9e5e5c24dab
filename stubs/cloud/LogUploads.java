// In-process cloud: feedback log uploads. Hands out object-storage settings for the app log, opens a file store
// per device log (with a one-time form policy) and keeps the device log that is posted to its loopback form host,
// then records the upload status the app reports.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LogUploads {
    /** One device log file store: where the file goes, what the form must carry, what arrived. */
    static final class FileStore {
        String dir;
        String policy;
        int fileSize;
        byte[] content;
        String status = "init";
    }

    static final class State {
        final Map<String, FileStore> stores = new LinkedHashMap<>();
    }

    /** Open stores by their form policy, for the form host (which knows no account). */
    private static final Map<String, FileStore> BY_POLICY = new ConcurrentHashMap<>();
    private static HttpServer server;

    private LogUploads() {
    }

    static void install() {
        Cloud.on("/living/log/oss/config/get", LogUploads::ossConfig);
        Cloud.on("/living/device/log/filestore/init", LogUploads::initStore);
        Cloud.on("/living/device/log/filestore/status/update", LogUploads::updateStatus);
    }

    private static State state(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        return call.account.store(State.class);
    }

    private static Object ossConfig(Cloud.Call call) throws Cloud.Fault {
        state(call);
        if (!"FEEDBACK".equals(call.require("bizCode"))) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "unknown bizCode " + call.params.opt("bizCode"));
        }
        call.require("platform");
        Map<String, Object> token = new HashMap<>();
        token.put("accessKeyId", "STS." + UUID.randomUUID());
        token.put("accessKeySecret", UUID.randomUUID().toString());
        token.put("securityToken", UUID.randomUUID().toString());
        Map<String, Object> data = new HashMap<>();
        data.put("regionId", "local");
        data.put("bucketName", "feedback-log");
        data.put("endPoint", "http://localhost");
        data.put("securityToken", token);
        return data;
    }

    private static Object initStore(Cloud.Call call) throws Cloud.Fault {
        State state = state(call);
        String productKey = String.valueOf(call.require("productKey"));
        String deviceName = String.valueOf(call.require("deviceName"));
        call.require("logNameSign");
        String logName = String.valueOf(call.require("logName"));
        int fileSize = call.params.optInt("fileSize", -1);
        if (fileSize <= 0) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad fileSize");
        }
        FileStore store = new FileStore();
        store.dir = "device-log/" + productKey + "/" + deviceName + "/" + logName;
        store.policy = UUID.randomUUID().toString();
        store.fileSize = fileSize;
        String id = "fs" + (state.stores.size() + 1);
        state.stores.put(id, store);
        BY_POLICY.put(store.policy, store);
        Map<String, Object> data = new HashMap<>();
        data.put("host", formHost());
        data.put("dir", store.dir);
        data.put("policy", store.policy);
        data.put("accessKey", "LOCAL");
        data.put("signature", Integer.toHexString(store.policy.hashCode()));
        data.put("fileStoreId", id);
        return data;
    }

    private static Object updateStatus(Cloud.Call call) throws Cloud.Fault {
        FileStore store = state(call).stores.get(String.valueOf(call.require("fileStoreId")));
        if (store == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "unknown fileStoreId");
        }
        boolean success = Boolean.parseBoolean(String.valueOf(call.require("success")));
        store.status = success && store.content != null ? "uploaded" : "failed";
        return null;
    }

    /** The device log kept under a file store of the signed-in account, or null. */
    public static synchronized byte[] deviceLog(String userId, String fileStoreId) {
        FileStore store = Cloud.account(userId).store(State.class).stores.get(fileStoreId);
        return store == null || !"uploaded".equals(store.status) ? null : store.content;
    }

    /** The form host (object storage's form upload) listens on loopback. */
    private static synchronized String formHost() throws Cloud.Fault {
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", LogUploads::post);
                server.start();
            }
            return "http://localhost:" + server.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new Cloud.Fault(500, "form host down: " + e.getMessage());
        }
    }

    /** A multipart form with key, policy, signature and file: kept when key and policy match an open store. */
    private static void post(HttpExchange exchange) throws IOException {
        int code = 403;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
            Map<String, byte[]> parts = parts(read(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
            // The form host matches a post to its store by the policy value alone and never reads
            // the signature part, unlike object storage's form upload, which rejects a form whose
            // signature does not match its policy and access key.
            FileStore store = parts.containsKey("policy") ? BY_POLICY.get(text(parts.get("policy"))) : null;
            if (store != null && parts.containsKey("file") && store.dir.equals(text(parts.get("key")))
                    && parts.get("file").length == store.fileSize) {
                store.content = parts.get("file");
                BY_POLICY.remove(store.policy);
                code = 200;
            }
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start + mark.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                byte[] value = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void resetForTests() {
        BY_POLICY.clear();
    }
}
