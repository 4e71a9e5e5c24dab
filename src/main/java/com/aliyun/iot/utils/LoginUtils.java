/*
 * Starts the login or register pages of the sign-in UI service and routes home once sign-in
 * succeeds. Both entry points resolve the starting context the same way: the activity in the weak
 * reference while it is still reachable, otherwise the passed or application context. Both also
 * attach the same callback, which calls routerToHomeFinnally on success. That method opens home
 * from the live activity through GuideUtil, or through the router from the context, finishes the
 * activity and posts the close-welcome event on EventBus. When the UI service is missing, both
 * entry points only log and return.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.event.OAEventMessage;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Opens the sign-in pages (login, register) through the sign-in UI service and, once an account
 * is signed in, routes home and closes the pages left from the sign-in.
 */
public class LoginUtils {
    public static final String TAG = "LoginUtils";
    /** Extras the login page reads: where it was opened from, and a login id to fill in. */
    public static final String KEY_ENTRANCE = "ENTRANCE";
    public static final String KEY_ACCOUNT = "ACCOUNT";
    /** Event that closes the welcome page once signed in. */
    public static final String EVENT_CLOSE_WELCOME = "FISH_WELCOME_ACT";

    /**
     * from is stored under KEY_ENTRANCE even when it is null. account is added only when
     * non-empty, so null or "" sends no ACCOUNT extra.
     */
    public static void OpenLoginActivity(final WeakReference<Activity> ref, String from, String account, final Context context) {
        OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
        if (service == null) {
            ILog.e(TAG, "no sign-in UI service");
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put(KEY_ENTRANCE, from);
        if (!TextUtils.isEmpty(account)) {
            extras.put(KEY_ACCOUNT, account);
        }
        // The callback captures the same ref and context. If the referenced page is gone by the
        // time sign-in succeeds, home is routed from context.
        service.showLogin(starter(ref, context), extras, homeOnSuccess(ref, context));
    }

    public static void gotoRegister(final WeakReference<Activity> ref) {
        OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
        if (service == null) {
            ILog.e(TAG, "no sign-in UI service");
            return;
        }
        // The register flow gets no caller-given context, so the application instance is the
        // fallback when the referenced page is gone.
        Context context = AApplication.getInstance();
        service.showRegister(starter(ref, context), homeOnSuccess(ref, context));
    }

    /** Third-party sign-in succeeded: go home. */
    public static void registerSuccess(WeakReference<Activity> ref) {
        ILog.d(TAG, "registerSuccess");
        routerToHomeFinnally(ref, AApplication.getInstance());
    }

    /** Third-party sign-in failed: tell the user on the page that started it. */
    public static void registerFail(WeakReference<Activity> ref, int code, String message) {
        ILog.e(TAG, "registerFail " + code + " " + message);
        // A null ref or a collected or finishing activity skips the toast, though the error is
        // still logged. An empty message shows the code instead: code 1001 with empty text shows
        // "1001".
        Activity activity = ref == null ? null : ref.get();
        if (activity != null && !activity.isFinishing()) {
            LinkToast.makeText(activity, TextUtils.isEmpty(message) ? String.valueOf(code) : message).show();
        }
    }

    /**
     * Signed in: opens home (or the first-home guide) from the page in ref, or from context when
     * that page is gone, then closes that page and the welcome page.
     */
    public static void routerToHomeFinnally(WeakReference<Activity> ref, Context context) {
        Activity activity = ref == null ? null : ref.get();
        if (activity != null) {
            // GuideUtil picks home or the first-home guide. The sign-in page is finished
            // afterwards, unless it is already finishing, so it leaves the back stack.
            GuideUtil.routerToHomeFinnally(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } else {
            // With no live page the router opens home from context, and nothing is finished here.
            Router.getInstance().toUrl(context, "page/home");
        }
        // Posted in both branches, so subscribers to EVENT_CLOSE_WELCOME close the welcome page
        // whether or not a page was finished above.
        EventBus.getDefault().post(new OAEventMessage(EVENT_CLOSE_WELCOME));
    }

    /**
     * Returns the referenced activity while it is still reachable, else context. A null ref is
     * treated like a cleared one.
     */
    private static Context starter(WeakReference<Activity> ref, Context context) {
        Activity activity = ref == null ? null : ref.get();
        return activity != null ? activity : context;
    }

    private static LoginCallback homeOnSuccess(final WeakReference<Activity> ref, final Context context) {
        return new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                // The user id is only logged; the session is not stored here.
                ILog.d(TAG, "signed in " + session.getUserId());
                routerToHomeFinnally(ref, context);
            }

            // Failures only log; no routing happens and no page is closed.
            @Override
            public void onFailure(int code, String message) {
                // The sign-in pages show their own errors.
                ILog.e(TAG, "sign-in failed " + code + " " + message);
            }
        };
    }
}
