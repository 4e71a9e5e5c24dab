// Stand-in for the UI kit's agreement dialog: a real dialog with the given title, the agreement page (URL) in a
// WebView and one button ("I know") that calls its listener, which closes the dialog itself if it wants.
package com.aliyun.iot.link.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinkAlertOverseasAgreementDialog extends Dialog {

    public interface OnClickListener {
        void onClick(LinkAlertOverseasAgreementDialog dialog);
    }

    public final WebView webView;
    public final TextView commitView;

    LinkAlertOverseasAgreementDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Context context = builder.context;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        webView = new WebView(context);
        webView.loadUrl(builder.url);
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, padding * 20);

        commitView = new TextView(context);
        commitView.setText(builder.commitText);
        commitView.setGravity(Gravity.CENTER);
        commitView.setPadding(padding, padding, padding, padding);
        if (builder.commitColorRes != -1) {
            commitView.setTextColor(context.getResources().getColor(builder.commitColorRes));
        }
        final OnClickListener listener = builder.listener;
        commitView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
        root.addView(commitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    /** Shows the dialog centred, as wide as the screen less marginLeftRight (both sides together). */
    public void show(int marginLeftRight) {
        show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = getContext().getResources().getDisplayMetrics().widthPixels - Math.max(0, marginLeftRight);
        window.setAttributes(params);
    }

    public static class Builder {
        final Context context;
        String title;
        String url;
        String commitText;
        int commitColorRes = -1;
        OnClickListener listener;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setOnClick(String text, OnClickListener listener) {
            this.commitText = text;
            this.listener = listener;
            return this;
        }

        /** colorRes is a colour resource id. */
        public Builder setCommitColorText(int colorRes) {
            this.commitColorRes = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LinkAlertOverseasAgreementDialog create() {
            return new LinkAlertOverseasAgreementDialog(this);
        }
    }
}
