// Stand-in for the mobile MQTT channel's subscribe listener (obfuscated name in the app).
package unnamed;

public interface Ps {
    void onSuccess(String topic);

    void onFailed(String topic, tr error);

    boolean needUISafety();
}
