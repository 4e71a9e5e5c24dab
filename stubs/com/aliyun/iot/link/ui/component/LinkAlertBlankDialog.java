// Stand-in for the UI kit's blank alert dialog: a real Dialog without title or buttons that shows the caller's view,
// as wide as the window less the given left and right margin.
package com.aliyun.iot.link.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class LinkAlertBlankDialog extends Dialog {

    LinkAlertBlankDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /** Shows the dialog with marginLeftRight pixels free on each side. */
    public void show(int marginLeftRight) {
        show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getContext().getResources().getDisplayMetrics().widthPixels - 2 * marginLeftRight;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        final Context context;
        View view;
        boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public LinkAlertBlankDialog create() {
            return new LinkAlertBlankDialog(this);
        }
    }
}
