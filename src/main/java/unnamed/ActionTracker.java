package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.ilop.ILog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's event bus. register(subscriber) takes the subscriber's public one-argument methods
 * whose name is onEvent plus a thread suffix; post(event) hands the event to every registered
 * method whose parameter type accepts it (so a method for a supertype gets subtypes too).
 * Suffix "" runs on the posting thread, "MainThread" on the main looper, "BackgroundThread" on
 * one background thread (or the posting thread when that is not the main one), "Async" on a pool.
 */
public class ActionTracker {
    public static final String TAG = "ActionTracker";
    public static final String DEFAULT_METHOD_NAME = "onEvent";
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static volatile ActionTracker instance;

    private final Map<Object, List<Subscription>> subscriptions = new IdentityHashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new java.util.HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public static ActionTracker getInstance() {
        if (instance == null) {
            synchronized (ActionTracker.class) {
                if (instance == null) {
                    instance = new ActionTracker();
                }
            }
        }
        return instance;
    }

    public static ActionTracker get() {
        return getInstance();
    }

    /** Posts the event (the name some callers use). */
    public void track(Object event) {
        post(event);
    }

    public void trigger(Object event) {
        post(event);
    }

    public static ActionTracker getDefault() {
        return getInstance();
    }

    public void register(Object subscriber) {
        subscribe(subscriber, DEFAULT_METHOD_NAME);
    }

    /** Registers the subscriber's methods named methodName for the given event types. */
    public void register(Object subscriber, String methodName, Class<?> eventType, Class<?>... moreEventTypes) {
        List<Class<?>> types = new ArrayList<>();
        types.add(eventType);
        for (Class<?> type : moreEventTypes) {
            types.add(type);
        }
        subscribeTypes(subscriber, methodName, types);
    }

    /** Registers the subscriber's methods named methodName (for whatever event types they take). */
    public void register(Object subscriber, String methodName) {
        subscribe(subscriber, methodName);
    }

    public void registerEvent(Object subscriber, String methodName, Class<?> eventType, Class<?>... moreEventTypes) {
        register(subscriber, methodName, eventType, moreEventTypes);
    }

    public void subscribe(Object subscriber, String methodName, Class<?> eventType, Class<?>... moreEventTypes) {
        register(subscriber, methodName, eventType, moreEventTypes);
    }

    public void unregisterEvents(Object subscriber, Class<?>... eventTypes) {
        unregister(subscriber, eventTypes);
    }

    public void unsubscribe(Object subscriber, Class<?>... eventTypes) {
        unregister(subscriber, eventTypes);
    }

    public void postEvent(Object event) {
        post(event);
    }

    public void postMessage(Object event) {
        post(event);
    }

    public void postResult(Object event) {
        post(event);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> list = subscriptions.remove(subscriber);
        if (list != null) {
            for (Subscription s : list) {
                // Deliveries already queued for the main looper or a worker are dropped.
                s.active = false;
            }
        }
    }

    /** Drops only the subscriber's methods for these event types. */
    public synchronized void unregister(Object subscriber, Class<?>... eventTypes) {
        List<Subscription> list = subscriptions.get(subscriber);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            for (Class<?> type : eventTypes) {
                if (list.get(i).eventType == type) {
                    list.remove(i).active = false;
                    break;
                }
            }
        }
    }

    /** Posts the event and keeps it as the sticky event of its type, for subscribers registering later. */
    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /** Registers like register, then hands the subscriber the kept sticky events of those types. */
    public void registerSticky(Object subscriber, String methodName, Class<?> eventType, Class<?>... moreEventTypes) {
        register(subscriber, methodName, eventType, moreEventTypes);
        List<Object> kept = new ArrayList<>();
        synchronized (this) {
            kept.add(stickyEvents.get(eventType));
            for (Class<?> type : moreEventTypes) {
                kept.add(stickyEvents.get(type));
            }
        }
        for (Object event : kept) {
            if (event == null) {
                continue;
            }
            for (Subscription s : new ArrayList<>(subscriptions.get(subscriber))) {
                if (s.eventType.isInstance(event)) {
                    deliver(s, event);
                }
            }
        }
    }

    /** Forgets the sticky event (when it is the one kept for its type). */
    public synchronized boolean removeStickyEvent(Object event) {
        if (event != null && stickyEvents.get(event.getClass()) == event) {
            stickyEvents.remove(event.getClass());
            return true;
        }
        return false;
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    if (s.eventType.isInstance(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            ILog.d(TAG, "no subscriber for " + event.getClass().getName());
        }
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    public void dispatch(Object event) {
        post(event);
    }

    public void record(Object event) {
        post(event);
    }

    /** Registers the methods named methodName + a thread suffix; one method is registered once. */
    private synchronized void subscribe(Object subscriber, String methodName) {
        subscribeTypes(subscriber, methodName, null);
    }

    /** Like subscribe, limited to methods whose parameter type is in types (all when types is null). */
    private synchronized void subscribeTypes(Object subscriber, String methodName, List<Class<?>> types) {
        List<Subscription> list = subscriptions.get(subscriber);
        if (list == null) {
            list = new ArrayList<>();
            subscriptions.put(subscriber, list);
        }
        for (Method method : subscriber.getClass().getMethods()) {
            int modifiers = method.getModifiers();
            if (!method.getName().startsWith(methodName) || method.getParameterTypes().length != 1
                    || Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()
                    || (types != null && !types.contains(method.getParameterTypes()[0]))) {
                continue;
            }
            String suffix = method.getName().substring(methodName.length());
            if (!suffix.isEmpty() && !"MainThread".equals(suffix) && !"BackgroundThread".equals(suffix)
                    && !"Async".equals(suffix)) {
                continue;
            }
            boolean known = false;
            for (Subscription s : list) {
                known |= s.method.equals(method);
            }
            if (!known) {
                list.add(new Subscription(subscriber, method, suffix));
            }
        }
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                invoke(s, event);
            }
        };
        if ("MainThread".equals(s.threadMode) && !onMain) {
            mainHandler.post(task);
        } else if ("BackgroundThread".equals(s.threadMode) && onMain) {
            background.execute(task);
        } else if ("Async".equals(s.threadMode)) {
            EXECUTOR.execute(task);
        } else {
            task.run();
        }
    }

    private static void invoke(Subscription s, Object event) {
        if (!s.active) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A failing subscriber is logged; the other subscribers still get the event.
            ILog.e(TAG, "subscriber " + s.subscriber.getClass().getName() + "." + s.method.getName() + " failed",
                    new RuntimeException(e.getCause()));
        } catch (IllegalAccessException e) {
            ILog.e(TAG, "cannot call " + s.method, e);
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final String threadMode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, String threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.threadMode = threadMode;
            // Public methods of a non-public subscriber class need this to be callable.
            method.setAccessible(true);
        }
    }
}
