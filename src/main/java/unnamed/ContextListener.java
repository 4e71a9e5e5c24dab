/*
 * Callback that receives the related Context along with a payload, a notice or a message.
 */
package unnamed;

import android.content.Context;

public interface ContextListener {
    void onPayloadReady(Context context, ContextPayload payload);

    void onNoticeReady(Context context, ContextNotice notice);

    void onMessageReady(Context context, ContextMessage message);
}
