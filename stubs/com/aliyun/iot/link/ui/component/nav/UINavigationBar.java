// Stand-in for the UI kit's navigation bar: a real bar that shows its title in the middle and a "Back" button
// on the left, which appears once a back action is set and calls it when tapped.
package com.aliyun.iot.link.ui.component.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UINavigationBar extends FrameLayout {
    private final TextView title;
    private final TextView back;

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
