// In-process cloud: the "me" tab's counts of an account: the reminding counts (unread messages, devices with new
// firmware) and whether feedback has an unread reply (set with the test hook replyToFeedback).
package cloud;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Mine {

    /** One account's feedback state. */
    static final class State {
        boolean feedbackReply;
    }

    private Mine() {
    }

    static void install() {
        Cloud.on("/uc/system/reminding/get", Mine::reminding);
        Cloud.on("/feedback/redpoint/get", call -> state(call).feedbackReply);
    }

    static State state(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        return call.account.store(State.class);
    }

    /** Test hook: the feedback of the account (user id) has an unread reply. */
    public static void replyToFeedback(String userId) {
        Cloud.account(userId).store(State.class).feedbackReply = true;
    }

    private static Object reminding(Cloud.Call call) throws Cloud.Fault {
        state(call);
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("unreadMsgCount", Messages.unread(call.account, Messages.DEVICE)
                + Messages.unread(call.account, Messages.SHARE) + Messages.unread(call.account, Messages.NOTIFY));
        counts.put("firmwareCount", Firmware.pendingCount(call));
        return counts;
    }
}
