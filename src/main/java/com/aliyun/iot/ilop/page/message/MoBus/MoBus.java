/*
 * One shared instance maps each channel id to a list of listeners, and the instance lock guards
 * that map. attachListener looks up the named method by reflection once, detachListener removes
 * entries by target and event class, and post copies a channel's list under the lock, then calls
 * the matching methods outside it.
 */
package com.aliyun.iot.ilop.page.message.MoBus;

import com.aliyun.iot.ilop.ILog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus of the message centre with a channel per page: a listener names the method (one
 * parameter of the event class) that takes the events posted on its channel.
 */
public class MoBus {
    public static final String TAG = "MoBus";

    private static final MoBus instance = new MoBus();

    private static final class Listener {
        final Object target;
        final Method method;
        final Class<?> eventClass;

        Listener(Object target, Method method, Class<?> eventClass) {
            this.target = target;
            this.method = method;
            this.eventClass = eventClass;
        }
    }

    private final Map<Integer, List<Listener>> channels = new HashMap<>();

    public static MoBus getInstance() {
        return instance;
    }

    public synchronized void attachListener(int channelId, Object target, String methodName, Class<?> eventClass) {
        try {
            // getMethod finds only public methods, inherited ones included, whose single parameter
            // type is exactly eventClass; if none exists, nothing is registered and only a log
            // line remains.
            Method method = target.getClass().getMethod(methodName, eventClass);
            List<Listener> listeners = channels.get(channelId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                channels.put(channelId, listeners);
            }
            // There is no duplicate check, so attaching the same target twice delivers each event
            // to it twice.
            listeners.add(new Listener(target, method, eventClass));
        } catch (NoSuchMethodException e) {
            ILog.e(TAG, "no method " + methodName + "(" + eventClass.getSimpleName() + ") in " + target.getClass().getName());
        }
    }

    public synchronized void detachListener(int channelId, Object target, Class<?> eventClass) {
        List<Listener> listeners = channels.get(channelId);
        if (listeners == null) {
            return;
        }
        // Walking backwards keeps the remaining indexes valid while removing; both target and
        // class are matched by identity.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Listener listener = listeners.get(i);
            if (listener.target == target && listener.eventClass == eventClass) {
                listeners.remove(i);
            }
        }
        // Empty channels are removed so the map keeps no list for a page that has detached.
        if (listeners.isEmpty()) {
            channels.remove(channelId);
        }
    }

    /** Hands the event to the channel's listeners for its class, on the calling thread. */
    public void post(int channelId, Object event) {
        List<Listener> listeners;
        synchronized (this) {
            // Delivery runs over a copy, so a listener may attach or detach during post without
            // disturbing this loop or blocking other callers.
            listeners = channels.get(channelId) == null ? null : new ArrayList<>(channels.get(channelId));
        }
        if (listeners == null) {
            return;
        }
        for (Listener listener : listeners) {
            // isInstance also accepts subclasses of the registered class, and a null event matches
            // no listener.
            if (listener.eventClass.isInstance(event)) {
                try {
                    listener.method.invoke(listener.target, event);
                } catch (Exception e) {
                    ILog.e(TAG, "listener failed: " + e);
                }
            }
        }
    }
}
