/*
 * Registers a router handler that opens ProvisionActivity for provisioning URLs. registerPage must
 * run before the router can dispatch such URLs; the handler builds the intent and starts it in a
 * way that suits the kind of Context it is given.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.router.Router;

public class ProvisionRouterHelper {
    public static void registerPage() {
        // The regex accepts any URL ending in "page/provision", but onUrlHandle sets
        // ProvisionActivity as the target only when the whole URL equals that string, ignoring
        // case.
        Router.getInstance().registerRegexUrlHandler(".*?page/provision", new UrlHandler());
    }
    public static final class UrlHandler implements IUrlHandler {

        public static final String TAG = "provision-UrlHandler";

        private UrlHandler() {
        }

        /**
         * Returns silently when the context or intent is null or no activity resolves the intent.
         * The intent is limited to this app's package. For fragment callers it needs an Activity
         * to get a result back. An Application context needs FLAG_ACTIVITY_NEW_TASK, Activity and
         * Service contexts start directly, and any other context starts nothing.
         */
        private void startActivity(Context context, Intent intent, Bundle optBundle, boolean isFragment, int requestCode) {
            ALog.d(TAG, "startActivity intent:" + intent);
            if (context == null || intent == null) {
                return;
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return;
            }

            if (optBundle != null) {
                intent.putExtras(optBundle);
            }

            intent.setPackage(context.getPackageName());

            if (isFragment) {
                if (!(context instanceof Activity)) {
                    return;
                }

                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (context instanceof Activity || context instanceof Service) {
                    context.startActivity(intent);
                }
            }
        }


        @Override
        public void onUrlHandle(Context context, String url, Bundle bundle, boolean isFragment, int requestCode) {
            ALog.d(TAG, "onUrlHandle: " + url);
            Intent intent = new Intent();
            if ("page/provision".equalsIgnoreCase(url)) {
                intent.setClass(context, ProvisionActivity.class);
            }
            startActivity(context, intent, bundle, isFragment, requestCode);
        }
    }
}
