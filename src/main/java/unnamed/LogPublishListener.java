/*
 * Receives the send result of one log line published to the cloud and reports it only to the
 * platform log under the tag "LogUploader": success at debug level, failure at warning level with
 * the error's text.
 */
package unnamed;

import android.util.Log;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

/**
 * Result of one log line published by LogUploader. Written to android.util.Log only: logging it
 * through ALog would publish it again.
 */
public class LogPublishListener implements IConnectSendListener {
    public final LogUploader uploader;

    public LogPublishListener(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(ARequest request, AResponse response) {
        Log.d("LogUploader", "log published");
    }

    @Override
    public void onFailure(ARequest request, AError error) {
        // The error is joined through string concatenation, so a null error prints as "null".
        Log.w("LogUploader", "log publish failed: " + error);
    }
}
