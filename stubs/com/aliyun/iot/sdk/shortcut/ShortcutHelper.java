// Stand-in for the shortcut SDK's helper: pins, finds and updates launcher shortcuts through the platform's shortcut
// service; each opens ShortcutActivity with the given extras.
package com.aliyun.iot.sdk.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import java.util.Collections;

public class ShortcutHelper {
    private static ShortcutHelper instance;

    public static synchronized ShortcutHelper getInstance() {
        if (instance == null) {
            instance = new ShortcutHelper();
        }
        return instance;
    }

    public boolean isRequestPinShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** True when a shortcut with this id is pinned (known from API 25 on). */
    public boolean exists(Context context, String id) {
        if (Build.VERSION.SDK_INT < 25) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void addShortcutCompat(Context context, Bundle extras, String id, Bitmap icon, String label) {
        ShortcutManagerCompat.requestPinShortcut(context, build(context, extras, id, IconCompat.createWithBitmap(icon), label), null);
    }

    public void addShortcutCompat(Context context, Bundle extras, String id, int iconResId, String label) {
        ShortcutManagerCompat.requestPinShortcut(context,
                build(context, extras, id, IconCompat.createWithResource(context, iconResId), label), null);
    }

    public void updateShortcut(Context context, Bundle extras, String id, Bitmap icon, String label) {
        update(context, build(context, extras, id, IconCompat.createWithBitmap(icon), label));
    }

    public void updateShortcut(Context context, Bundle extras, String id, int iconResId, String label) {
        update(context, build(context, extras, id, IconCompat.createWithResource(context, iconResId), label));
    }

    private void update(Context context, ShortcutInfoCompat info) {
        if (Build.VERSION.SDK_INT >= 25) {
            context.getSystemService(ShortcutManager.class).updateShortcuts(Collections.singletonList(info.toShortcutInfo()));
        }
    }

    private ShortcutInfoCompat build(Context context, Bundle extras, String id, IconCompat icon, String label) {
        Intent intent = new Intent(context, ShortcutActivity.class).setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return new ShortcutInfoCompat.Builder(context, id).setIntent(intent).setShortLabel(label).setIcon(icon).build();
    }
}
