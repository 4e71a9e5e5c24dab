// Stand-in for the mobile MQTT channel (obfuscated name in the app): b(topic, listener) subscribes, a(true, listener)
// registers a downstream listener, a(topic, listener) and a(listener) undo them. The cloud stand-in sends messages
// with deliver(topic, payload); each reaches the downstream listeners that handle the topic, on the main looper, while
// some subscription matches it.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Qs {
    private static final Qs INSTANCE = new Qs();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<String> topics = new CopyOnWriteArrayList<>();
    private final List<Ns> downstream = new CopyOnWriteArrayList<>();

    public static Qs b() {
        return INSTANCE;
    }

    /** Subscribes to a topic (a topic path the message topics end with). */
    public void b(final String topic, final Ps listener) {
        topics.add(topic);
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(topic);
                }
            });
        }
    }

    public void a(String topic, Ps listener) {
        topics.remove(topic);
    }

    public void a(boolean register, Ns listener) {
        if (register && listener != null) {
            downstream.add(listener);
        }
    }

    public void a(Ns listener) {
        downstream.remove(listener);
    }

    /** A message from the cloud; false when nobody subscribed to its topic. */
    public static boolean deliver(final String topic, final String payload) {
        boolean subscribed = false;
        for (String t : INSTANCE.topics) {
            subscribed |= topic.endsWith(t);
        }
        if (!subscribed) {
            return false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Ns listener : INSTANCE.downstream) {
                    if (listener.shouldHandle(topic)) {
                        listener.onCommand(topic, payload);
                    }
                }
            }
        });
        return true;
    }

    public static void resetForTests() {
        INSTANCE.topics.clear();
        INSTANCE.downstream.clear();
    }
}
