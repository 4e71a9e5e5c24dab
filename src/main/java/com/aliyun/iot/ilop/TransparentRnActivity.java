/*
 * Builds its whole view in code: one centred TextView fills the window, with no layout file.
 */
package com.aliyun.iot.ilop;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.aliyun.iot.ilop.component.R;

/**
 * Translucent container for plugin pages opened by TransparentReactUrlHandler. Plugin bundles run on React Native,
 * which is not available here, so the container says so and names the page.
 */
public class TransparentRnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // The page shown is the intent's data URI; when there is none, String.valueOf prints
        // "null" instead of failing.
        text.setText(getString(R.string.component_plugin_unavailable, String.valueOf(getIntent().getData())));
        setContentView(text);
    }
}
