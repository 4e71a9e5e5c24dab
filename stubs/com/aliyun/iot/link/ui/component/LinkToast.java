// Stand-in for the UI kit's toast: shows a real short Toast with the given text.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.widget.Toast;

public class LinkToast {
    private final Toast toast;

    private LinkToast(Toast toast) {
        this.toast = toast;
    }

    public static LinkToast makeText(Context context, CharSequence text) {
        return new LinkToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public static LinkToast makeText(Context context, int resId) {
        return makeText(context, context.getText(resId));
    }

    public LinkToast setGravity(int gravity) {
        toast.setGravity(gravity, 0, 0);
        return this;
    }

    public void show() {
        toast.show();
    }
}
