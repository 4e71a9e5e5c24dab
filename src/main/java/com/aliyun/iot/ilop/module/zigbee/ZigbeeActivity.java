/*
 * Shows a list of device entries (ZigbeeData) that arrive in the launching intent, and hands a
 * tapped entry to DeviceFindUtil together with the network settings from the same intent. onCreate
 * attaches the activity to a presenter, which calls back initView, initData and initAdapter in
 * that order, so the views exist before initData binds the adapter. When the intent carries a
 * total, paging is turned on: the presenter fetches later pages and reports back through
 * loadMoreData, loadMoreEnd or loadMoreComplete. Any distribution success or fail string posted on
 * EventBus closes the page.
 */
package com.aliyun.iot.ilop.module.zigbee;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.zigbee.adapter.ZigbeeAdapter;
import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;
import com.aliyun.iot.ilop.module.zigbee.presenter.ZigbeePresenterImpl;
import com.aliyun.iot.ilop.module.zigbee.view.IZigbeeView;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.lang.ref.WeakReference;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * zigbee选择页
 *
 */
public class ZigbeeActivity extends DeviceAddBaseActivity implements IZigbeeView,
                                                                     ZigbeeAdapter.OnItemClickListener {

    public static final String TAG = "provision-ZigbeeActivity";
    public static final String CODE = "page/zigbee";
    public UINavigationBar mTopBar;
    public ZigbeePresenterImpl presenter;
    public RefreshRecycleViewLayout mZigbeeList;
    public ZigbeeAdapter adapter;
    public String productKey;
    public String productName;
    public String utJumpType;
    public String netType;
    /**
     * Read from the NET_WORK_KEY extra and passed on with ssid and pasword to DeviceFindUtil when
     * an entry is tapped.
     */
    public boolean isNetWork = false;// 默认false
    public String ssid;
    public String pasword;
    public List<ZigbeeData> zigbeeDataList;
    /**
     * Stays -1 when the intent has no KEY_ZIB_LIST_TOTAL, and in that case load more is never
     * enabled.
     */
    public int total;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceadd_activity_zigbee);
        initAppBar();
        setAppBarColorWhite();
        presenter = new ZigbeePresenterImpl();
        presenter.attachView(this);
        presenter.initView();
        presenter.initData();
        presenter.initAdapter();
        // EventBus finds the handler by the method name given here, so renaming
        // onDistributionResult stops delivery. onDestroy undoes this registration.
        EventBus.getDefault().register(this, "onDistributionResult");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Success and fail both close the page; null, empty or any other string is ignored.
     */
    public void onDistributionResult(String code) {
        if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("distributionSuccess")) {
            finish();
        }
        if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("distributionFail")) {
            finish();
        }
    }

    /**
     * Left empty because initData builds the adapter once the list has been read from the intent.
     */
    @Override
    public void initAdapter() {
    }

    /**
     * Does nothing for a null entry. Otherwise the activity is passed twice as weak references,
     * along with the product key, the entry's device name and iotId, the jump type and the network
     * settings.
     */
    private void intentBody(boolean isFindDevice, int deviceCountFromThisFindDevice,
                            ZigbeeData zigbeeData) {
        if(zigbeeData != null) {
            DeviceFindUtil.onItemClick(new WeakReference<>(this), new WeakReference<>(this), isFindDevice,
                    deviceCountFromThisFindDevice, productKey, zigbeeData.getDeviceName(),
                    zigbeeData.getIotId(), utJumpType, isNetWork, ssid, pasword);
        }
    }

    @Override
    public void initData() {
        isNetWork = this.getIntent().getBooleanExtra("NET_WORK_KEY", false);
        ssid = this.getIntent().getStringExtra("NET_WORK_SSID_KEY");
        pasword = this.getIntent().getStringExtra("NET_WORK_PASSWORD_KEY");
        ALog.d(TAG, "isNetWork->" + isNetWork + " ssid->" + ssid);
        productKey = this.getIntent().getStringExtra("productKey");
        productName = this.getIntent().getStringExtra("productName");
        netType = this.getIntent().getStringExtra("netType");
        utJumpType = this.getIntent().getStringExtra("UTjumpType");
        total = this.getIntent().getIntExtra("KEY_ZIB_LIST_TOTAL", -1);
        // The adapter keeps this same list object, so loadMoreData can append to it and the
        // adapter shows the new rows.
        zigbeeDataList = (List<ZigbeeData>) getIntent().getSerializableExtra("zigBeeList");
        adapter = new ZigbeeAdapter(zigbeeDataList);
        mZigbeeList.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mZigbeeList.setAdapter(adapter);
        mZigbeeList.setDefaultEmptyView(R.string.deviceadd_zigbee_is_empty);
        // The refresh layout itself is disabled; new entries reach the list only through load
        // more.
        mZigbeeList.setEnabled(false);
        adapter.setOnItemClick(this);
        if (zigbeeDataList.size() == 0) {
            mZigbeeList.showEmptyView();
        } else {
            // Paging needs a known total and a first page no longer than it. For example, total 40
            // with 20 entries enables load more, while 25 entries with total 20 leaves it off.
            if (total != -1) {
                if (null != zigbeeDataList && zigbeeDataList.size() <= total) {
                    mZigbeeList.setEnableLoadMore(true);
                    mZigbeeList.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // The presenter advances its page counter and answers through
                            // loadMoreData, loadMoreEnd or loadMoreComplete.
                            presenter.loadMore();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void initView() {
        mTopBar = findViewById(R.id.device_add_top_bar);
        mZigbeeList = findViewById(R.id.device_add_zigbee_rv);
        mZigbeeList.setDefaultEmptyView(R.string.deviceadd_zigbee_is_empty);
        mZigbeeList.setColorSchemeColors(
                ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mZigbeeList.getLinkStatusView().setErrorRetryTint(
                ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mTopBar.setTitle(getResources().getString(R.string.deviceadd_zigbee_title));
        // 点击返回退出当前页面
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                // Closes the page without waiting for a distribution result.
                ZigbeeActivity.this.finish();
            }
        });
    }

    @Override
    public void onItemClick(ZigbeeData data, int size, int position) {
        // Always reports a found device, using the number of entries currently in the list as the
        // count.
        intentBody(true, size, data);
    }

    @Override
    public void loadMoreComplete() {
        mZigbeeList.loadMoreComplete();
    }

    @Override
    public void loadMoreData(List<ZigbeeData> zigbeeDataList) {
        // When no list came in the intent, nothing is appended.
        if (this.zigbeeDataList != null) {
            // Appends into the list the adapter holds, then redraws all rows and clears the
            // loading footer.
            this.zigbeeDataList.addAll(zigbeeDataList);
            adapter.notifyDataSetChanged();
            mZigbeeList.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        // Marks the end of the list and disables further requests, so the presenter's page counter
        // stops moving.
        mZigbeeList.loadMoreEnd();
        mZigbeeList.setEnableLoadMore(false);
    }
}
