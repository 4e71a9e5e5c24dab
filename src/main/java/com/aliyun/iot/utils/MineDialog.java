/*
 * Builds a no-title dialog entirely in code. A vertical column holds the title, the content and a
 * row of two equal-width buttons, all created in the constructor and exposed as final fields.
 * Title and content start hidden and appear only once given non-empty text, so a dialog with
 * nothing set shows just the buttons. Each button forwards to the listener when one is set and
 * otherwise dismisses, so a set listener takes over closing the dialog.
 */
package com.aliyun.iot.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button prompt of the "mine" pages (e.g. the app upgrade prompt): title, content, a negative
 * and a positive button. Without a listener a button just closes the dialog.
 */
public class MineDialog extends Dialog {

    /**
     * Each callback receives the dialog so the listener can dismiss it. While a listener is set,
     * clicks never close the dialog on their own.
     */
    public interface OnDialogButtonClickListener {
        void onNegativeClick(MineDialog dialog);

        void onPositiveClick(MineDialog dialog);
    }

    public final TextView titleView;
    public final TextView contentView;
    public final Button negativeButton;
    public final Button positiveButton;
    /**
     * Read at click time, so it can be set or swapped after show().
     */
    public OnDialogButtonClickListener listener;

    public MineDialog(Context context) {
        super(context);
        // Must run before setContentView; with the window title turned off, the custom title view
        // is the only title shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels. The bottom padding and the content's top and bottom padding use half of
        // it, 10 dp.
        int pad = DensityUtil.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(View.GONE);
        contentView = new TextView(context);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        contentView.setVisibility(View.GONE);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 on both buttons splits the row in half whatever the label lengths.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(MineDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(MineDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Overrides Dialog.setTitle to fill the custom title view, because the window title feature is
     * off. Null or empty text hides the line.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }
}
