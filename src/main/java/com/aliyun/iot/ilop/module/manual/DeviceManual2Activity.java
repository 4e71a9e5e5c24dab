/*
 * Lists every product in a three-column grid, with search by name and a QR-scan entry in the
 * navigation bar. The presenter loads the products and calls showProductInfo. The full list is
 * kept in mProductList, while mShowProductList, the list the adapter holds, is cleared and
 * refilled by filterProductAndRefresh after each load or search input. Item clicks and successful
 * scans are both handed to DeviceFindUtil. EventBus is registered in onCreate and unregistered in
 * onDestroy. A "distributionSuccess" or "finish_activity" event closes the screen.
 */
package com.aliyun.iot.ilop.module.manual;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.manual.adapter.DeviceAdapter;
import com.aliyun.iot.ilop.module.manual.presenter.DeviceManual2Presenter;
import com.aliyun.iot.ilop.module.manual.presenter.DeviceManual2PresenterImpl;
import com.aliyun.iot.ilop.module.manual.view.DeviceManual2View;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.view.DeviceAddSearch;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;

public class DeviceManual2Activity extends DeviceAddBaseActivity implements DeviceManual2View {

    /**
     * Route code for this page.
     */
    public static final String CODE = "page/deviceManual2";

    public UINavigationBar mTopBar;
    public DeviceAddSearch mDeviceAddSearch;
    public RecyclerView mRecyclerView;
    public LinkStatusView mLinkStatusView;

    public DeviceManual2Presenter mPresenter;
    public DeviceAdapter mAdapter;
    //全部产品列表数据
    public List<DeviceData> mProductList = new ArrayList<>();
    //搜索的用来展示的列表数据
    public List<DeviceData> mShowProductList = new ArrayList<>();
    //搜索框搜索的产品名称
    public String mFilterKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //按方法名注册事件回调
        EventBus.getDefault().register(this,"onDistributionResult");
        EventBus.getDefault().register(this, "onFinishActivity");
        setContentView(R.layout.deviceadd_activity_manual2);
        initAppBar();
        setAppBarColorWhite();
        mPresenter = new DeviceManual2PresenterImpl(this);
        initView();
        // Called after initView, so mAdapter and the status view exist by the time the presenter
        // delivers data to showProductInfo.
        mPresenter.getProductInfoList();    //开始请求展示数据
    }

    private void initView(){
        mTopBar = (UINavigationBar) findViewById(R.id.device_add_top_bar);//导航栏
        mDeviceAddSearch = (DeviceAddSearch) findViewById(R.id.device_add_search);//输入框
        mRecyclerView = (RecyclerView) findViewById(R.id.device_add_rv);//主体内容展示区域
        mLinkStatusView = (LinkStatusView) findViewById(R.id.device_add_statusView);//载入状态显示
        mLinkStatusView.setDefaultEmptyView(R.string.deviceadd_empty_default);
        mTopBar.requestFocus();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));//三列网格
        mAdapter = new DeviceAdapter(mShowProductList);//绑定数据与适配器

        mRecyclerView.setAdapter(mAdapter);//设置适配器
        //点击设备项
        mAdapter.setOnItemClickListener(new DeviceAdapter.OnitemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position refers to the filtered list, which is what the adapter displays.
                DeviceData deviceData = mShowProductList.get(position);
                // This activity is passed in both weak references.
                DeviceFindUtil.onDeviceDataItemClick(new WeakReference<>(DeviceManual2Activity.this),
                                                        new WeakReference<>(DeviceManual2Activity.this),
                                                        deviceData,"2",false,"","");
            }
        });

        mTopBar.setNavigationBackAction(new UIBarItem.Action() {//设置返回动作
            @Override
            public void invoke(View v) {

                DeviceManual2Activity.this.finish();
            }
        });

        mTopBar.setDisplayDividerEnable(false);//设置是否显示分割线
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(ContextCompat.getDrawable(this, R.drawable.deviceadd_icon_scan),
                new UIBarItem.Action() {
                    @Override
                    public void invoke(View v) {
                        // Request code 1111 is the one onActivityResult checks before handing the
                        // result to the presenter.
                        Router.getInstance().toUrlForResult(DeviceManual2Activity.this, "page/scan", 1111);
                    }
                }));
        mDeviceAddSearch.setDeviceAddSearch(new DeviceAddSearch.DeviceSearchInputListener() {
            @Override
            public void onSearchInput(String key) {
                // Each change of the search text re-filters the current full list at once.
                mFilterKey = key;
                filterProductAndRefresh();
            }
        });
    }
    //show Data
    @Override
    public void showProductInfo(List<DeviceData> productList) {
        // The received list is copied into mProductList, so later searches filter the latest load.
        mProductList.clear();
        mProductList.addAll(productList);
        filterProductAndRefresh();
    }
    private void filterProductAndRefresh() {
        mShowProductList.clear();

        // An empty key shows every product.
        if (TextUtils.isEmpty(mFilterKey)){
            mShowProductList.addAll(mProductList);
        } else {
            for (DeviceData item : mProductList) {
                // Case-insensitive substring match: the key "Lamp" keeps an item named "desk
                // lamp". Items with an empty name never match a non-empty key.
                if (!TextUtils.isEmpty(item.name) && item.name.toLowerCase().contains(mFilterKey.toLowerCase())){
                    mShowProductList.add(item);
                }
            }
        }

        // When nothing matches, including an empty load, the empty view replaces the grid.
        if (mShowProductList.isEmpty()){
            mLinkStatusView.showEmptyView();
        } else {
            mLinkStatusView.showContentView();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the presence of data are checked here; resultCode is not.
        if (requestCode == 1111 && data != null) {
            mPresenter.handleScanResult(DeviceManual2Activity.this, data);
        }
    }
    //扫码结果回调
    @Override
    public void onScanResultError(String msg) {
        // Falls back to the generic "cannot identify" string when the presenter gives no message.
        showToast(TextUtils.isEmpty(msg)? getResources().getString(R.string.deviceadd_qrcode_fail_identify):msg);
    }

    @Override
    public void onScanResultSuccess(DistributionData data) {
        // A null result is ignored.
        if (data != null) {
            DeviceFindUtil.onDeviceFindScanItemClick(new WeakReference<>(this),
                                                        new WeakReference<>(this),
                                                        data, false,"","");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both named handlers, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void onDistributionResult(final String action){
        // The action is matched without regard to case.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("distributionSuccess")) {
            finish();
        }
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("distributionFail")){

        }
    }

    public void onFinishActivity(final String action){
        // Unlike onDistributionResult, this action must match exactly, including case.
        if (!TextUtils.isEmpty(action) && "finish_activity".equals(action)){
            finish();
        }
    }


}
