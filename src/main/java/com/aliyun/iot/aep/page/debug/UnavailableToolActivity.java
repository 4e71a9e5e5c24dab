/*
 * Shows a long toast from debug_tool_unavailable and finishes inside onCreate, so no layout is
 * ever set; subclasses inherit this as their whole behaviour.
 */
package com.aliyun.iot.aep.page.debug;

import android.os.Bundle;
import android.widget.Toast;

import com.aliyun.iot.ilop.BaseActivity;

/**
 * A debug tool whose development package is not part of this app: says so, as the menu does for the
 * web tool, and closes.
 */
public class UnavailableToolActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.debug_tool_unavailable, Toast.LENGTH_LONG).show();
        finish();
    }
}
