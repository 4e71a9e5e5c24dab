/*
 * Debug screen with one button that switches the integer "discovery_on" in the private
 * "discovery_setting" preferences between 1 and 0. The button label shows the current state. A
 * missing key counts as 1, so discovery reads as on until the button is first tapped.
 */
package com.aliyun.iot.aep.page.debug.sdk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.ilop.BaseActivity;

public class DiscoveryDebugActivity extends BaseActivity {

    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_debug);

        mSharedPreferences = getSharedPreferences("discovery_setting", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        final int onoff = mSharedPreferences.getInt("discovery_on", 1);
        final Button btnDiscovery = (Button) findViewById(R.id.btn_discovery_set);

        showBtn(btnDiscovery, onoff);

        btnDiscovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the preference again on each click instead of using the value captured at
                // creation, so repeated taps alternate. Any value of 1 or more becomes 0, and
                // anything lower becomes 1.
                int onoff = mSharedPreferences.getInt("discovery_on", 1);

                int tmp;
                if (onoff >= 1) {
                    tmp = 0;
                } else {
                    tmp = 1;
                }

                mEditor.putInt("discovery_on", tmp);
                // apply() writes in the background; the label is therefore set from tmp, not read
                // back from storage.
                mEditor.apply();
                showBtn(btnDiscovery, tmp);

            }
        });


    }

    /**
     * Uses the same rule as the toggle: 1 or more gets the first label, anything lower gets the
     * second.
     */
    private void showBtn(Button btn, int onoff) {
        if (onoff >= 1) {
            btn.setText("开启");
        } else {
            btn.setText("关闭");
        }
    }

}
