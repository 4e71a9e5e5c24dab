/*
 * Holds process-wide connection settings as mutable static fields, shared by every reader.
 * Defaults are a timeout of 10, one retry, retry delays of 1000 to 2000 ms, a ping interval of 65,
 * QoS level 2, clean session, auto-reconnect and enabled on, and platform "java".
 */
package unnamed;

import java.io.InputStream;

import org.eclipse.paho.client.mqttv3.MqttPingSender;

public class Config2 {
    public static String username;
    public static String password;
    public static String topic;
    public static int timeout = 10;
    public static int retryCount = 1;
    public static int initialDelayMs = 1000;
    public static int maxDelayMs = 2000;
    public static int pingInterval = 65;
    public static MqttPingSender pingSender;
    public static String host;
    public static String serverUri;
    public static int qosLevel = 2;
    public static boolean cleanSession = true;
    public static boolean autoReconnect = true;
    public static boolean enabled = true;
    public static boolean debug;
    public static String certPath;
    public static String keyStorePath;
    public static InputStream certStream;
    public static String token;
    public static String platform = "java";
    public static String path;

    public Config2() {
    }

    /**
     * Returns whatever value was last assigned to the static field, not a per-instance copy.
     */
    public static int getPingInterval() {
        return pingInterval;
    }
}
