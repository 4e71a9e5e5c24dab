// Stand-in for the mobile MQTT channel's downstream listener (obfuscated name in the app): messages of the topics it handles.
package unnamed;

public interface Ns {
    void onCommand(String topic, String payload);

    boolean shouldHandle(String topic);
}
