package com.aliyun.iot.ilop;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.aliyun.iot.ilop.component.R;

/**
 * Translucent container for plugin pages opened by TransparentReactUrlHandler. Plugin bundles run on React Native,
 * which is not available here, so the container says so and names the page (and the device it was opened for).
 */
public class TransparentRnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        String iotId = getIntent().getStringExtra("iotId");
        text.setText(getString(R.string.component_plugin_unavailable, String.valueOf(getIntent().getData()))
                + (iotId == null ? "" : "\n" + getString(R.string.component_plugin_device, iotId)));
        setContentView(text);
    }
}
