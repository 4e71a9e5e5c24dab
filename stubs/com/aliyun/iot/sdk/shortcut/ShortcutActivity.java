// Stand-in for the shortcut SDK's launch activity: every pinned shortcut opens it with its extras, and it hands itself
// to the interceptor chain (needs a manifest entry with an AppCompat theme).
package com.aliyun.iot.sdk.shortcut;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ShortcutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShortcutClient.getInstance().proceed(this);
    }
}
