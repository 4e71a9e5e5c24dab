// Stand-in for the UI kit's navigation bar: a real bar that shows its title in the middle and a "Back" button
// on the left, which appears once a back action is set and calls it when tapped (its icon and text can be set), and
// button items on the right (text or icon) that call their action when tapped while enabled.
package com.aliyun.iot.link.ui.component.nav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UINavigationBar extends FrameLayout {
    private final TextView title;
    private final TextView back;
    private final LinearLayout items;
    private final View divider;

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
        back.setId(context.getResources().getIdentifier("ui_nav_bar_nav_back", "id", context.getPackageName()));
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        items = new LinearLayout(context);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setDisplayDividerEnable(boolean enable) {
        divider.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setNavigationIcon(Drawable icon) {
        back.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        back.setText(icon == null ? back.getText() : null);
    }

    public void setNavigationText(String text) {
        back.setText(text);
    }

    public TextView getNavigationBack() {
        return back;
    }

    public void addItem(UIBarButtonItem item) {
        setItem(item, items.getChildCount());
    }

    /** Puts the item at the index (replacing the one there). */
    public void setItem(UIBarButtonItem item, int index) {
        if (index < items.getChildCount()) {
            items.removeViewAt(index);
        }
        TextView view = new TextView(getContext());
        int padding = back.getPaddingLeft();
        view.setPadding(padding, padding, padding, padding);
        view.setTag(item);
        items.addView(view, Math.min(index, items.getChildCount()));
        bind(view, item);
    }

    public void removeItemAt(int index) {
        if (index < items.getChildCount()) {
            items.removeViewAt(index);
        }
    }

    /** Shows the item's current title, icon and enabled state again. */
    public void updateItem(int id) {
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView view = (TextView) items.getChildAt(i);
            UIBarButtonItem item = (UIBarButtonItem) view.getTag();
            if (item.id == id) {
                bind(view, item);
            }
        }
    }

    private void bind(TextView view, final UIBarButtonItem item) {
        view.setText(item.title);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setEnabled(item.enable);
        view.setAlpha(item.enable ? 1f : 0.4f);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.enable && item.action != null) {
                    item.action.invoke(v);
                }
            }
        });
    }

    /** A button on the right of the bar: text or icon, an id for updateItem, enabled or not. */
    public static class UIBarButtonItem {
        int id;
        String title;
        Drawable icon;
        boolean enable = true;
        UIBarItem.Action action;

        public UIBarButtonItem(int id, String title, boolean enable, UIBarItem.Action action) {
            this.id = id;
            this.title = title;
            this.enable = enable;
            this.action = action;
        }

        public UIBarButtonItem(String title, UIBarItem.Action action) {
            this.title = title;
            this.action = action;
        }

        public UIBarButtonItem(Drawable icon, UIBarItem.Action action) {
            this.icon = icon;
            this.action = action;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setAction(UIBarItem.Action action) {
            this.action = action;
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
