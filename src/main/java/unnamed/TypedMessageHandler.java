/*
 * Passes a push message of type 4103 to the receiver's onTypedMessage after casting it to
 * TypedMessage. Null messages, other types and a null receiver are ignored.
 */
package unnamed;

import android.content.Context;

public final class TypedMessageHandler implements MessageHandler {

    @Override
    public final void dispatch(Context context, PushMessage message, MessageReceiver receiver) {
        if (null == message) {
            return;
        }
        switch (message.getType()) {

            case 4103: {
                // The cast needs a type-4103 message to be a TypedMessage instance; otherwise it
                // throws ClassCastException.
                TypedMessage msg = (TypedMessage) message;
                if (receiver != null) {
                    receiver.onTypedMessage(context, msg);
                }
                break;
            }
        }
    }
}
