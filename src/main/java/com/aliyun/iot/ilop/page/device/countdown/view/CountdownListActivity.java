/*
 * Shows a device's countdowns in a RecyclerView through PropertyListAdapter, using the
 * CountDownList, device id and group id from the launch intent. start builds that intent, and
 * onCreate finds the views, sets the navigation bar and fills the list. When an edit screen opened
 * with REQUEST_SET_COUNTDOWN returns RESULT_OK, onActivityResult passes the returned list to the
 * adapter.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.adapter.PropertyListAdapter;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.InsetDividerDecoration;

public class CountdownListActivity extends BaseActivity {
    public static final String TAG = "CountdownListActivity";

    public static final String ARGS_IOT_ID = "ARGS_IOT_ID";

    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";

    public static final String ARGS_COUNTDOWN_LIST = "ARGS_COUNTDOWN_LIST";

    /**
     * Shared with CountdownActivity.edit, which starts the editor with this code, and checked
     * again in onActivityResult.
     */
    public static final int REQUEST_SET_COUNTDOWN = 0x1234;

    public RecyclerView recyclerView;

    public UINavigationBar navigationBar;

    public PropertyListAdapter adapter;

    private void onBackClick(View view) {
        finish();
    }

    private void setRecyclerView() {
        // The list extra must be present, since list.list is read when the data is handed to the
        // adapter.
        CountDownList list = getIntent().getParcelableExtra(ARGS_COUNTDOWN_LIST);
        String iotId = getIntent().getStringExtra(ARGS_IOT_ID);
        String groupId = getIntent().getStringExtra(ARGS_GROUP_ID);
        adapter = new PropertyListAdapter(iotId, groupId, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        InsetDividerDecoration dividerDecoration =
                new InsetDividerDecoration(this,
                        getResources().getDimensionPixelOffset(R.dimen.count_down_list_item_start_inset));
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list.list);
    }

    private void setToolbar() {
        navigationBar.setNavigationBackAction((me) -> onBackClick(me));
        navigationBar.setTitle(getString(R.string.device_countdown));
    }

    public static void start(Context context, String iotId, String controlId, CountDownList list) {
        Intent starter = new Intent(context, CountdownListActivity.class);
        starter.putExtra(ARGS_IOT_ID, iotId);
        // The group id is left out when it is empty or the literal string "null".
        if (!TextUtils.isEmpty(controlId) && !"null".equals(controlId)) {
            starter.putExtra(ARGS_GROUP_ID, controlId);
        }
        starter.putExtra(ARGS_COUNTDOWN_LIST, list);
        context.startActivity(starter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; on RESULT_OK, data must carry the list extra.
        if (RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_SET_COUNTDOWN == requestCode) {
            CountDownList list = data.getParcelableExtra(ARGS_COUNTDOWN_LIST);
            // Logs the returned list as JSON using fastjson.
            ILog.d(TAG,"onActivityResult: " + JSON.toJSONString(list));
            adapter.setCountDownList(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_device_activity_property_list);
        setAppBarColorWhite();
        // Both views must be found before setToolbar and setRecyclerView use them.
        navigationBar = findViewById(R.id.navigation_bar);
        recyclerView = findViewById(R.id.recycler_view);

        setToolbar();

        setRecyclerView();
    }
}
