// Stand-in for the UI kit's navigation bar: a real bar that shows its title in the middle and a "Back" button
// on the left, which appears once a back action is set and calls it when tapped; button items added on the right show
// their title, greyed out and not tappable while disabled.
package com.aliyun.iot.link.ui.component.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UINavigationBar extends FrameLayout {
    private final TextView title;
    private final TextView back;
    private final LinearLayout items;
    private final List<UIBarButtonItem> buttonItems = new ArrayList<>();

    /** A text button of the bar, known by its id. */
    public static class UIBarButtonItem extends UIBarItem {
        final int id;
        final String title;
        final Action action;
        boolean enable;
        TextView view;

        public UIBarButtonItem(int id, String title, boolean enable, Action action) {
            this.id = id;
            this.title = title;
            this.enable = enable;
            this.action = action;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    public UINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setMinimumHeight(padding * 3);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        back = new TextView(context);
        back.setText("Back");
        back.setPadding(padding, padding, padding, padding);
        back.setVisibility(GONE);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        items = new LinearLayout(context);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void addItem(final UIBarButtonItem item) {
        int padding = back.getPaddingLeft();
        item.view = new TextView(getContext());
        item.view.setText(item.title);
        item.view.setPadding(padding, padding, padding, padding);
        item.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.enable && item.action != null) {
                    item.action.invoke(v);
                }
            }
        });
        buttonItems.add(item);
        items.addView(item.view);
        updateItem(item.id);
    }

    /** Shows the item's current state again. */
    public void updateItem(int id) {
        for (UIBarButtonItem item : buttonItems) {
            if (item.id == id) {
                item.view.setEnabled(item.enable);
                item.view.setAlpha(item.enable ? 1f : 0.4f);
            }
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setNavigationBackAction(final UIBarItem.Action action) {
        back.setVisibility(action == null ? GONE : VISIBLE);
        back.setOnClickListener(action == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke(v);
            }
        });
    }
}
