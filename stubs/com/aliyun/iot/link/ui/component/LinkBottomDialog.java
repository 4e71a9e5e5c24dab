// Stand-in for the UI kit's bottom sheet: a real dialog at the bottom of the screen with the given title, item rows
// and cancel button, calling their listeners (which close it themselves).
package com.aliyun.iot.link.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkBottomDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(LinkBottomDialog dialog, String text, int position);
    }

    public interface OnClickListener {
        void onClick(LinkBottomDialog dialog);
    }

    LinkBottomDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(builder.context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (builder.title != null) {
            row(list, builder.title, Color.GRAY);
        }
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            final String text = builder.items.get(i);
            final OnItemClickListener listener = builder.itemListeners.get(i);
            row(list, text, builder.itemColors.get(i)).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(this, text, position);
                }
            });
        }
        if (builder.negativeText != null) {
            final OnClickListener listener = builder.negativeListener;
            row(list, builder.negativeText, builder.negativeColor).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                } else {
                    dismiss();
                }
            });
        }
        setContentView(list);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(LinearLayout list, String text, int color) {
        TextView row = new TextView(getContext());
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setTextColor(color);
        list.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return row;
    }

    public static class Builder {
        final Context context;
        String title;
        final List<String> items = new ArrayList<>();
        final List<Integer> itemColors = new ArrayList<>();
        final List<OnItemClickListener> itemListeners = new ArrayList<>();
        String negativeText;
        int negativeColor = Color.BLACK;
        OnClickListener negativeListener;
        boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addItem(String text, int color, OnItemClickListener listener) {
            items.add(text);
            itemColors.add(color);
            itemListeners.add(listener);
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public LinkBottomDialog create() {
            LinkBottomDialog dialog = new LinkBottomDialog(this);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
