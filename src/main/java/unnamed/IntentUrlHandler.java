/*
 * Routes an intent-scheme URL to the activity it names. It parses the URL into an Intent, adds the
 * route parameters as extras, and starts it, for a result when that is asked for and the context
 * is an activity. Bad URLs and missing target apps are logged and dropped rather than thrown.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.BaseUrlHandler;

import java.net.URISyntaxException;

/**
 * Opens an "intent://" URL as the intent it describes (e.g. another app's page), with the route's
 * parameters as extras.
 */
public class IntentUrlHandler extends BaseUrlHandler {

    @Override
    public void onUrlHandle(Context context, String url, Bundle params, boolean forResult, int requestCode) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            LogUtil.error("IntentUrlHandler", "bad intent url " + url);
            return;
        }
        if (params != null) {
            intent.putExtras(params);
        }
        try {
            // Only an activity can receive a result; from any other context, forResult is ignored
            // and the intent starts plainly.
            if (forResult && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an activity needs a new
                    // task, or the platform throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.error("IntentUrlHandler", "no app for " + url);
        }
    }
}
