/*
 * Opens a URL in RNActivity, with the URL as the intent's data and the params as its extras, then
 * logs a message under the BoneRouter tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aliyun.alink.page.rn.RNActivity;
import com.aliyun.iot.aep.component.router.BaseUrlHandler;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RnUrlHandler extends BaseUrlHandler {

    @Override
    public void onUrlHandle(Context context, String url, Bundle params, boolean forResult, int requestCode) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A URL that failed to parse ends the call without starting anything.
        if (null == uri) {
            return;
        }

        Intent intentActivity = new Intent(context, RNActivity.class);
        intentActivity.setData(Uri.parse(url));
        // An empty Bundle replaces null so putExtras always gets one.
        if(null == params){
            params = new Bundle();
        }
        intentActivity.putExtras(params);

        Map<String, String> msgMap = new HashMap<String, String>();
        msgMap.put("message", String.format(Locale.US, "get the container activity/controller success、long url = %s",
                url));

        // A result needs an Activity, so any other context falls back to a plain start, even when
        // forResult is true.
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intentActivity, requestCode);
            Monitor.d("BoneRouter", msgMap);
        } else {
            context.startActivity(intentActivity);
            Monitor.d("BoneRouter", msgMap);
        }
    }

}
