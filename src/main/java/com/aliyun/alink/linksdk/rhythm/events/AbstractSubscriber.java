/*
 * Base class for EventBus subscribers that filter AbstractEvent by name and can retire themselves.
 * onEvent is a sticky subscription that passes each matching event to the subclass's handle. The
 * value handle returns decides whether this subscriber ignores every later event. The name filter
 * can grow or shrink at runtime through addIfAbsent and remove.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractSubscriber {
    /**
     * Once handle returns true, nothing here resets this flag, so every later event is only logged
     * as a warning.
     */
    public final AtomicBoolean unregistered = new AtomicBoolean(false);
    public final ArrayList<String> registeredEvents = new ArrayList<String>();
    public String TAG = "RhythmNative";

    public AbstractSubscriber(String name) {
        if (!TextUtils.isEmpty(name)) {
            registeredEvents.add(name);
        }
    }

    public AbstractSubscriber(ArrayList<String> list) {
        if (list != null) {
            registeredEvents.addAll(list);

        }
    }

    public abstract boolean handle(AbstractEvent eventIn);

    @Subscribe(sticky = true)
    public void onEvent(AbstractEvent eventIn) {
        if (!unregistered.get()) {
            // An empty name list means the subscriber accepts every event name.
            if (registeredEvents.size() == 0 || registeredEvents.contains(eventIn.name())) {
                unregistered.set(handle(eventIn));
            }
        } else {
            ALog.w(TAG, "deprecated subscriber still receive event @" + eventIn.name());
        }
    }

    public boolean addIfAbsent(String name) {

        // Keeps the list free of duplicates, so a single remove call fully unregisters a name.
        if (registeredEvents.contains(name)) {
            return false;
        } else {
            registeredEvents.add(name);
            ALog.d(TAG, "register @" + name);
            return true;
        }

    }

    public boolean remove(String name) {
        ALog.d(TAG, "unregister @" + name);
        try {
            // This resolves to ArrayList.remove(Object), which removes only the first equal entry
            // and returns false if none matched.
            return registeredEvents.remove(name);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
