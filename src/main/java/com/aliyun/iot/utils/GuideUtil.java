/*
 * Decides where start-up goes after sign-in. routerToHomeFinnally reads a per-account flag in
 * SpUtil and opens the home page when it is set; otherwise it opens the home guide activity by
 * class name. setHomeCreated sets that flag, and both build the key from the signed-in user's id,
 * so several accounts on one phone are tracked apart.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.ILog;

/**
 * First-home guide: a signed-in account that has no home yet is led through the home guide once;
 * after that, start-up goes straight to the home page.
 */
public class GuideUtil {
    public static final String TAG = "GuideUtil";
    public static final String KEY_HOME_CREATED = "guide_home_created_";
    /**
     * Named as a string, so the guide class need not be on the compile path; when it is not in the
     * app, starting it fails in the catch below.
     */
    public static final String HOME_GUIDE_ACTIVITY = "com.aliyun.iot.ilop.page.device.home.guide.view.HomeGuideActivity";

    public static void routerToHomeFinnally(Activity activity) {
        // Until setHomeCreated has run for this account, every call opens the guide again.
        if (SpUtil.getBoolean(activity, homeCreatedKey(), false)) {
            Router.getInstance().toUrl(activity, "page/home");
        } else {
            Intent intent = new Intent();
            intent.setClassName(activity, HOME_GUIDE_ACTIVITY);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A build without the guide page goes straight home.
                ILog.w(TAG, "no home guide page, opening the home page");
                Router.getInstance().toUrl(activity, "page/home");
            }
        }
    }

    /** Records, for the signed-in account, that it has a home. */
    public static void setHomeCreated(Context context) {
        SpUtil.putBoolean(context, homeCreatedKey(), true);
    }

    private static String homeCreatedKey() {
        UserInfo user = LoginBusiness.getUserInfo();
        // The key is the prefix plus the user id; for example, user 42 uses guide_home_created_42.
        return KEY_HOME_CREATED + (user == null || user.userId == null ? "" : user.userId);
    }
}
