// Stand-in for the mobile MQTT channel's error (obfuscated name in the app): a code and a message.
package unnamed;

public class tr {
    public int code;
    public String msg;
}
