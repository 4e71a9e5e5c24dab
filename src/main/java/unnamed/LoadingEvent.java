/*
 * Carries a payload map to the React Native view with the given tag as a topLoading event.
 */
package unnamed;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 加载事件，事件名为 topLoading
 *
 */
public class LoadingEvent extends Event<LoadingEvent> {

    public WritableMap payload;

    public LoadingEvent(int viewTag, WritableMap payload) {
        super(viewTag);
        this.payload = payload;
    }

    @Override
    public String getEventName() {
        return "topLoading";
    }

    @Override
    public boolean canCoalesce() {
        // Each loading event is delivered on its own rather than merged with a newer pending event
        // for the same view.
        return false;
    }

    @Override
    public short getCoalescingKey() {
        return 0;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), "topLoading", payload);
    }
}
