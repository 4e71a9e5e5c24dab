// Stand-in for the shortcut SDK's "add to desktop" dialog: a real dialog naming the shortcut; "Add" pins it through
// the app's BoneShortcutHelper (platform ShortcutManager), "Cancel" closes it.
package com.aliyun.iot.aep.sdk.shortcut.external.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;

public class BoneShortcutDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public BoneShortcutDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(final String productKey, final BoneShortcut shortcut, int buttonColor) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Add to desktop")
                .setMessage(shortcut.getLabel())
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        BoneShortcutHelper.getInstance().addShortCutCompat(activity, productKey, shortcut);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
