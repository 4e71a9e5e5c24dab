/*
 * Router handler that opens a matched URL in TransparentRnActivity, with the URL as the intent
 * data and the parameter bundle as extras. The activity is started for a result only when the
 * caller asks for one and the container is an Activity; otherwise it is started normally.
 */
package com.aliyun.iot.ilop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.BaseUrlHandler;

import unnamed.LogUtil;

public class TransparentReactUrlHandler extends BaseUrlHandler{

    /**
     * Matches http or https plugin URLs with an optional daily segment, a plugin id made of word
     * characters and at most one further word segment.
     */
    public static final String REG_URL_HANDLER = "https?://plugin(\\.daily)?\\.vapp\\.cloudhost\\.link/pluginid/\\w+(/\\w+)?";


    /**
     * Matches development URLs: a dotted IPv4 host with each octet limited to 0–255, a port from
     * 8080 to 8089, and any non-empty path.
     */
    public static final String REG_URL_HANDLER_DEV = "https?://((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?):808\\d/.+";


    @Override
    public void onUrlHandle(Context container, String url, Bundle param, boolean isForResult, int requestCode) {
        Uri uri ;

        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }

        // A URL that fails to parse is dropped silently, and nothing is started.
        if(null == uri){
            return;
        }

        Intent intent = new Intent(container, TransparentRnActivity.class);
        intent.setData(Uri.parse(url));
        if(null != param){
            intent.putExtras(param);
        }

        if (isForResult && container instanceof Activity){
            ((Activity)container).startActivityForResult(intent, requestCode);
            LogUtil.log("BoneKit", "get the container activity/controller success、long url"+url);
        } else {
            container.startActivity(intent);
            LogUtil.log("BoneKit", "get the container activity/controller success、long url"+url);
        }
    }
}
