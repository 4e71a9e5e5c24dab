/*
 * Builds and shows a confirm-style AlertDialog from settings gathered on a CommonDialogBuilder.
 * The builder only stores values; createDialog reads them once, shows the dialog, puts the
 * ipc_dialog_common layout into its window and fills the message, the optional title and the two
 * buttons. Each button dismisses the dialog first and then calls its own CommonDialogListener, if
 * one is set. The exit button and its divider can be hidden, but the success button is always
 * shown.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

public class CommonDialog {
    public static class CommonDialogBuilder {
        public Context context;
        public CharSequence message;
        public int gravity;
        public CharSequence title;
        public boolean showExit;
        public String successText;
        public String exitText;
        public int exitColor;
        public int successColor;
        public CommonDialogListener exitListener;
        public CommonDialogListener successListener;

        /**
         * Defaults: centered message, exit button shown, and -1 for both colours, meaning the
         * colour in the layout is kept. Only the context is required.
         */
        public CommonDialogBuilder(Context context) {
            gravity = Gravity.CENTER;
            showExit = true;
            exitColor = -1;
            successColor = -1;
            this.context = context;
        }

        /**
         * Equivalent to CommonDialog.createDialog(this), so the returned dialog is already on
         * screen.
         */
        public AlertDialog create() {
            return createDialog(this);
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * -1 means "keep the layout colour". Opaque white is also the int -1, so passing it has
         * the same effect.
         */
        public CommonDialogBuilder setExitColor(int exitColor) {
            this.exitColor = exitColor;
            return this;
        }

        public CommonDialogBuilder setSuccessColor(int successColor) {
            this.successColor = successColor;
            return this;
        }

        public CommonDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CommonDialogBuilder setSuccessText(String successText) {
            this.successText = successText;
            return this;
        }

        public CommonDialogBuilder setExitText(String exitText) {
            this.exitText = exitText;
            return this;
        }

        public CommonDialogBuilder setSuccessListener(CommonDialogListener successListener) {
            this.successListener = successListener;
            return this;
        }

        public CommonDialogBuilder setExitListener(CommonDialogListener exitListener) {
            this.exitListener = exitListener;
            return this;
        }
    }

    /**
     * Callback for a button press. It runs after the dialog has been asked to dismiss.
     */
    public interface CommonDialogListener {
        void onClick2();
    }

    public static AlertDialog createDialog(final CommonDialogBuilder builder) {
        // The dialog is always built with the IPC_CustomDialog style and can't be closed by
        // touching outside it.
        final AlertDialog dialog = new AlertDialog.Builder(
                builder.context,
                R.style.IPC_CustomDialog
        ).create();
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because AlertDialog installs its own content the
        // first time it is shown. The custom layout is set afterwards so that step doesn't replace
        // it, and the findViewById calls below then find views in this layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.ipc_dialog_common);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout interact with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_msg);
        // The default CENTER is never applied, so the layout's own message gravity stays unless a
        // different gravity was set.
        if (builder.gravity != Gravity.CENTER) {
            tvMsg.setGravity(builder.gravity);
        }
        tvMsg.setText(builder.message);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        int marginBottom;
        // A null or empty title hides the title view and gives the message a 10dp bottom margin.
        // With a title the margin is 25dp.
        if (TextUtils.isEmpty(builder.title)) {
            ViewVisibility.gone(tvTitle);
            marginBottom = (int) DensityUtil2.dp2px(tvTitle.getContext(), 10.0F);
        } else {
            tvTitle.setText(builder.title);
            ViewVisibility.visible(tvTitle);
            marginBottom = (int) DensityUtil2.dp2px(tvTitle.getContext(), 25.0F);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
        lp.bottomMargin = marginBottom;
        tvMsg.setLayoutParams(lp);

        View vLine = window.findViewById(R.id.line_vertical);
        TextView tvExit = (TextView) window.findViewById(R.id.exit);
        TextView tvSuccess = (TextView) window.findViewById(R.id.success);

        // When showExit is false, the divider and exit button are hidden and no click handler is
        // attached to the exit button.
        if (builder.showExit) {
            if (!TextUtils.isEmpty(builder.exitText)) {
                tvExit.setText(builder.exitText);
            }
            if (builder.exitColor != -1) {
                tvExit.setTextColor(builder.exitColor);
            }
            tvExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from dismiss is swallowed so the listener still runs.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (builder.exitListener != null) {
                        builder.exitListener.onClick2();
                    }
                }
            });
            ViewVisibility.visible(vLine, tvExit);
        } else {
            ViewVisibility.gone(vLine, tvExit);
        }

        // Null or empty successText keeps the button text from the layout.
        if (!TextUtils.isEmpty(builder.successText)) {
            tvSuccess.setText(builder.successText);
        }
        if (builder.successColor != -1) {
            tvSuccess.setTextColor(builder.successColor);
        }
        tvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                if (builder.successListener != null) {
                    builder.successListener.onClick2();
                }
            }
        });
        // The dialog is returned already showing, so callers must not call show() again.
        return dialog;
    }
}
