/*
 * Creates and updates pinned home-screen shortcuts for devices by wrapping the shared
 * ShortcutHelper and ShortcutClient. initialize must run first: until then, exists and isSupported
 * return false, and the add and update methods do nothing. initialize also installs the
 * interceptor chain that handles a shortcut launch and registers an ActivityTracker for activity
 * lifecycle callbacks on the application. addShortCutCompat stamps the shortcut bundle with
 * productKey, the signed-in user id as identity, and the shortcut id as iotId.
 * BoneRouterInterceptor and RepetitionInterceptor later expect productKey and iotId in the current
 * activity's intent extras.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.BoneRouterInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.MatchDeviceInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.OpenAccountInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.RepetitionInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.StartModeInterceptor;
import com.aliyun.iot.sdk.shortcut.ShortcutClient;
import com.aliyun.iot.sdk.shortcut.ShortcutHelper;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BoneShortcutHelper {

    /**
     * Created lazily by getInstance, which checks twice, the second time while holding the
     * ShortcutHelper class lock.
     */
    public static BoneShortcutHelper instance = null;
    /**
     * Flipped only by compareAndSet in initialize, so a second initialize call, whatever its
     * factoryMode, changes nothing.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public ShortcutHelper shortcutHelper;
    public ShortcutClient shortcutClient;

    public static BoneShortcutHelper getInstance() {
        if (instance == null) {
            synchronized (ShortcutHelper.class) {
                if (instance == null) {
                    instance = new BoneShortcutHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false before initialize instead of using shortcutHelper, which is still null at that
     * point.
     */
    public boolean exists(Context context, String id) {
        if (!initialized.get()) {
            return false;
        }
        return this.shortcutHelper.exists(context, id);
    }

    /**
     * Does nothing unless initialized, the launcher supports pinning and an account session
     * exists. Either way, no error is reported to the caller.
     */
    public void addShortCutCompat(Context context, String productKey, BoneShortcut shortcut) {
        if (!initialized.get()) {
            return;
        }

        if (!this.isSupported(context)) {
            return;
        }
        if (OpenAccountSDK.getService(OpenAccountService.class).getSession() == null) {
            return;
        }
        // When the shortcut already has a bundle, it is written into directly; a new one is made
        // only when getBundle returns null.
        Bundle bundle = shortcut.getBundle();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("productKey", productKey);
        bundle.putString("identity", OpenAccountSDK.getService(OpenAccountService.class).getSession().getUserId());
        Bitmap bitmap = shortcut.getBitmap();
        int iconResId = shortcut.getIconResId();
        String label = shortcut.getLabel();
        String id = shortcut.getId();
        bundle.putString("iotId",id);
        // A bitmap icon wins over the resource id; iconResId is used only when getBitmap returns
        // null.
        if (bitmap != null) {
            this.shortcutHelper.addShortcutCompat(context, bundle, id, bitmap, label);
        } else {
            this.shortcutHelper.addShortcutCompat(context, bundle, id, iconResId, label);
        }
    }

    /**
     * Adds source as a decimal string, so 3 becomes "3". It then rebuilds the shortcut with that
     * bundle and calls the overload above, so the same initialized, pinning and session checks
     * apply.
     */
    public void addShortCutCompat(Context context, String productKey, int source, BoneShortcut shortcut) {
        Bundle bundle = shortcut.getBundle();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("source", "" + source);
        addShortCutCompat(context, productKey, BoneShortcut.newBuilder(shortcut).setBundle(bundle).build());
    }

    public boolean isSupported(Context context) {
        if (!initialized.get()) {
            return false;
        }
        return this.shortcutHelper.isRequestPinShortcutSupported(context);
    }


    /**
     * Updates only a shortcut that already exists. Unlike add, it passes the bundle as given,
     * without adding productKey, identity or iotId.
     */
    public void updateShortcut(Context context, BoneShortcut shortcut) {
        if (!initialized.get()) {
            return;
        }
        if (!this.isSupported(context)) {
            return;
        }
        if (!this.exists(context, shortcut.getId())) {
            return;
        }
        Bundle bundle = shortcut.getBundle();
        Bitmap bitmap = shortcut.getBitmap();
        int iconResId = shortcut.getIconResId();
        String label = shortcut.getLabel();
        String id = shortcut.getId();
        if (bitmap != null) {
            this.shortcutHelper.updateShortcut(context, bundle, id, bitmap, label);
        } else {
            this.shortcutHelper.updateShortcut(context, bundle, id, iconResId, label);
        }
    }

    /**
     * A null list keeps the current interceptors, while an empty list clears them all. List order
     * is the order in which they are added to the client.
     */
    public void setInterceptors(List<ShortcutInterceptor> interceptors) {
        if (interceptors == null) {
            return;
        }
        shortcutClient.clearInterceptor();
        for (ShortcutInterceptor item : interceptors) {
            shortcutClient.addInterceptor(item);
        }
    }

    public void initialize(Application application,boolean factoryMode) {
        if (initialized.compareAndSet(false, true)) {
            shortcutHelper = ShortcutHelper.getInstance();
            shortcutClient = ShortcutClient.getInstance();
            // Order matters. StartModeInterceptor sets up the screen before the others run, and
            // BoneRouterInterceptor comes last and never calls chain.next. factoryMode reaches
            // only the account and device-match steps.
            List<ShortcutInterceptor> shortcutInterceptors = Arrays.asList(new ShortcutInterceptor[]{
                    new StartModeInterceptor(),
                    new OpenAccountInterceptor(factoryMode),
                    new MatchDeviceInterceptor(factoryMode),
                    new RepetitionInterceptor(),
                    new BoneRouterInterceptor()});
            setInterceptors(shortcutInterceptors);
            application.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }
}
