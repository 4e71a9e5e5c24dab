/*
 * Posts fragments of a device's offline log to the log server that DeviceOffLogHelper starts on
 * the loopback address, then checks which fragments it accepts and what reaches the file. The
 * LogBean set on the helper carries the token that signatures are checked against, the fragment
 * count and the file path. The test sets the bean and the finish listener before starting the
 * server. upload sends one JSON body and parses the JSON answer; fragment builds a body whose data
 * is the Base64 text and whose sign is its HMAC-SHA1 under the token unless a sign is given.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.aliyun.iot.ilop.page.deviceadd.offlinelog.Util.HmacSHA1Util;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.LogBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The phone's log server takes a device's offline log: signed fragments, stored, then written encrypted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLogServerTest {

    @After
    public void tearDown() {
        // Closes the server and clears the bean so the port and the helper's state are free for
        // the next test.
        DeviceOffLogHelper.getInstance().closeLogServer();
        DeviceOffLogHelper.getInstance().setLogBean(null);
    }

    private static JSONObject upload(String body) throws Exception {
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), LogConfig.LOG_UPDATE_PORT, "/log/upload");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so the 403 refusals read below must
        // arrive as a success status with the refusal in the JSON code field.
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return new JSONObject(answer.toString("UTF-8"));
    }

    private static String fragment(String token, String text, String sign) throws Exception {
        // NO_WRAP keeps the Base64 on one line, so the signed string is exactly the data field
        // sent.
        String data = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new JSONObject().put("logName", "light-1.log").put("data", data)
                .put("sign", sign != null ? sign : HmacSHA1Util.hmacSha1(token, data))
                .put("index", 0).put("rawSize", text.length()).toString();
    }

    @Test
    public void aSignedFragmentIsStoredAndTheLogWrittenEncrypted() throws Exception {
        LogBean bean = new LogBean();
        bean.setToken("log-token");
        // A count of one means the first accepted fragment completes the log and fires the finish
        // listener.
        bean.setFragmentCount(1);
        bean.setLogSize(100);
        bean.setPk("a1LightBulb");
        bean.setDn("light-1");
        DeviceOffLogHelper.getInstance().setLogBean(bean);
        // A one-element array lets the lambda set the flag; the assert after the uploads shows the
        // listener has run before upload returns.
        final boolean[] finished = new boolean[1];
        DeviceOffLogHelper.getInstance().setOnFinishLogListener(() -> finished[0] = true);
        DeviceOffLogHelper.getInstance().startLogServer();

        assertEquals(403, upload(fragment("log-token", "wifi join failed: wrong password", "bad-sign")).getInt("code"));
        // An empty body is refused with code 403, just as a wrong sign is.
        assertEquals(403, upload("").getInt("code"));
        assertEquals(200, upload(fragment("log-token", "wifi join failed: wrong password", null)).getInt("code"));

        assertTrue(finished[0]);
        File file = new File(bean.getFilePath());
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file holds something, but not the sent text, so the log was written transformed
        // rather than as received.
        assertFalse(written.isEmpty());
        assertFalse(written.contains("wrong password"));
    }
}
