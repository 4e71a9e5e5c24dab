// Stand-in for the camera SDK's camera page (route page/ipcview, opened with the camera's navigation action). The live
// view is the SDK's own player and is not rebuilt, so the page shows the camera's title and its iotId.
package com.aliyun.iotx.linkvisual.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iotx.linkvisual.page.ipc.R;

public class IPCViewActivity extends Activity {
    public TextView titleView;
    public TextView bodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setPadding(24, 24, 24, 24);
        page.addView(titleView);
        bodyView = new TextView(this);
        page.addView(bodyView);
        setContentView(page);

        String title = getIntent().getStringExtra("iotTitle");
        titleView.setText(title != null ? title : getString(R.string.ipc_view_title));
        bodyView.setText(getString(R.string.ipc_view_device, getIntent().getStringExtra("iotId")));
    }
}
