// Stand-in for the React Native plugin container. React Native is an engine and is not rebuilt, so the page shows
// the plugin URL and the parameters it got under a nav bar styled by the page style (CompositeStyle of its
// parameters), and, for a device's page, refuses a device that is not bound to the account (BindingChecker).
package com.aliyun.alink.page.rn;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.page.rn.BindingChecker;
import com.aliyun.iot.aep.page.rn.CompositeStyle;

import java.util.TreeMap;

import unnamed.BackgroundValue;
import unnamed.TokenCallback;

public class RNActivity extends Activity {
    public TextView titleView;
    public TextView bodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setPadding(24, 24, 24, 24);
        page.addView(titleView);
        bodyView = new TextView(this);
        page.addView(bodyView);
        setContentView(page);

        CompositeStyle style = new CompositeStyle(extras);
        String title = style.getTitle();
        titleView.setText(title != null ? title : getString(R.string.plugin_page_title));
        titleView.setTextColor(style.getTitleColor());
        BackgroundValue background = style.getBackground();
        if (background != null && background.getType() == BackgroundValue.BackgroundType.Color) {
            titleView.setBackgroundColor((Integer) background.getValue());
        } else if (background != null && background.getType() == BackgroundValue.BackgroundType.Drawable) {
            titleView.setBackground((Drawable) background.getValue());
        }

        TreeMap<String, Object> params = new TreeMap<>();
        for (String key : extras.keySet()) {
            params.put(key, extras.get(key));
        }
        bodyView.setText(getIntent().getDataString() + "\n" + getString(R.string.plugin_page_params, params));

        BindingChecker.checkBinding(extras, new TokenCallback() {
            @Override
            public void onSuccess() {
                bodyView.setText(R.string.plugin_device_not_bound);
            }

            @Override
            public void onFailure(int code, String errMsg) {
            }
        });
    }
}
