/*
 * Builds and shows a menu dialog that sits at the bottom of the screen. A Builder collects the
 * item labels, optional text colours by index, cancel settings and a listener, and its show method
 * creates the fragment, hands it the builder and shows it. The fragment keeps no copy of these
 * values: onCreateDialog reads them from the builder, so the builder must be attached before the
 * framework creates the dialog. A tap on any row first dismisses the dialog and then calls the
 * listener, which may be null.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu sliding up from the bottom: one row per item (a row may have its own colour) and an
 * optional cancel row; a tap on a row tells the listener and closes the menu.
 */
public class BottomMenuDialog extends DialogFragment {

    /**
     * Receives the result of the menu: the label of the tapped item, or onCancel when the cancel
     * row is tapped.
     */
    public interface OnMenuClickListener {
        void onCancel();

        void onItemClick(String itemKey);
    }

    public static class Builder {
        /**
         * Empty by default, so a builder without items shows at most the cancel row. setItems must
         * not be given null, because onCreateDialog reads items.length.
         */
        public String[] items = new String[0];
        /**
         * Maps a row index to a colour resource id. Rows with no entry keep the default text
         * colour, and keys outside the items are never read.
         */
        public SparseIntArray itemColors = new SparseIntArray();
        /**
         * Passed to DialogFragment.setCancelable in show, which decides whether back presses and
         * outside taps close the menu.
         */
        public boolean cancelable = true;
        public boolean showCancel = true;
        public OnMenuClickListener listener;

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        /** The colour resource of the item at index. */
        public Builder setItemColor(int index, int colorRes) {
            itemColors.put(index, colorRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setListener(OnMenuClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomMenuDialog show(FragmentManager fm, String tag) {
            BottomMenuDialog dialog = new BottomMenuDialog();
            dialog.builder = this;
            // Set before show, so the flag is already in place when the fragment creates its
            // dialog.
            dialog.setCancelable(cancelable);
            dialog.show(fm, tag);
            return dialog;
        }
    }

    /**
     * The builder is shared, not copied, and is not kept in the fragment's saved state; that is
     * why onCreate checks it for null.
     */
    public Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the activity was recreated: the builder and its listener are gone, so the
        // menu closes instead of being built.
        if (builder == null) {
            // Turning showsDialog off before dismissing keeps the fragment from building a dialog,
            // which would read the null builder.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builder.items.length; i++) {
            final String item = builder.items[i];
            TextView row = row(item);
            // indexOfKey tells an unset index apart from a stored one, because get(i) returns 0
            // for a missing key.
            if (builder.itemColors.indexOfKey(i) >= 0) {
                // The stored value is a resource id that is resolved to a colour here.
                row.setTextColor(getResources().getColor(builder.itemColors.get(i)));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before the listener runs, so the listener is called
                    // with the menu already closing.
                    dismiss();
                    if (builder.listener != null) {
                        builder.listener.onItemClick(item);
                    }
                }
            });
            menu.addView(row);
        }
        if (builder.showCancel) {
            // The cancel row is always added after all items, so it sits at the bottom.
            TextView cancel = row(getString(R.string.ipc_cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (builder.listener != null) {
                        builder.listener.onCancel();
                    }
                }
            });
            menu.addView(cancel);
        }
        dialog.setContentView(menu);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height puts the window at the foot of the
        // screen, as tall as its rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView row(String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // The padding is in raw pixels (36 above and below), so row height changes with screen
        // density.
        row.setPadding(0, 36, 0, 36);
        return row;
    }
}
