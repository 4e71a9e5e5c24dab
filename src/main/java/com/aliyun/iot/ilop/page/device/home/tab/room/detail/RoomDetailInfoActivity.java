/*
 * Shows one room's devices in a two-column grid and lets the user switch a device on or off, open
 * its control panel, or open the room edit page. onCreate reads the RoomData and home id from the
 * launching intent, attaches a RoomDetailPresenter and registers for device and room events. It
 * then builds the views and asks the presenter for the room's device list. The presenter answers
 * through the RoomDetailContract.View methods implemented here: loadRoomDeviceList builds the
 * adapter on its first call and only swaps data after that. updateDeviceItem, updataHeaderView and
 * the load-more methods patch the list in place, while EventBus messages and edit-page results are
 * passed on to the presenter.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.manager.view.RoomManagerActivity;
import com.aliyun.iot.ilop.page.device.utils.RoomImgLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.progress_dialog.BGAProgressLoadingDialog;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;
import unnamed.LoadingController;
import android.support.v7.widget.SimpleItemAnimator;
import unnamed.PanelLoadCallback;
import unnamed.TokenCallback;

public class RoomDetailInfoActivity extends BaseActivity implements RoomDetailContract.View {
    public static final String TAG = "RoomDetail";

    /**
     * Created and attached in onCreate and detached in onDestroy; list queries, switch commands
     * and panel launches all go through it.
     */
    public RoomDetailContract.Presenter presenter;
    /**
     * Intent extra key for the Parcelable RoomData; initView reads the name and image from
     * roomData straight away, so the launching intent must carry this extra.
     */
    public static final String ROOM_DETAIL_DATA_KEY = "ROOM_DETAIL_DATA_KEY";

    /**
     * Its name is overwritten in onActivityResult after a successful edit, so a later gotoRoomEdit
     * sends the new name.
     */
    public RoomData roomData;
    public String homeId;
    /**
     * Exists only while a panel bundle downloads in openDevicePanel; it is set to null after
     * dismissal so later callbacks skip it.
     */
    public BGAProgressLoadingDialog mBgaProgressLoadingDialog;

    /**
     * 默认的emptyLayout
     */
    public View emptyView;

    /**
     * Built once in createHeadView during the first loadRoomDeviceList; updataHeaderView does
     * nothing while it is still null.
     */
    public View headView;
    /**
     * Label inside headView showing the formatted device count.
     */
    public TextView onlineTv;

    /**
     * 适配器
     */
    public RoomDetailDeviceAdapter adapter;

    public ImageView detailIv;
    public View backBtn;
    public View moreBtn;
    public TextView titleTv;
    public RefreshRecycleViewLayout mRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_detail_act_layout);
        StatusBarUtil.setTranslucentStatus(this);
        // When the dark status-bar theme call reports failure, a black bar colour with 0x55 alpha
        // (about one third opaque) is applied instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(RoomDetailInfoActivity.this, 0x55000000);
        }
        Intent intent = getIntent();
        roomData = intent.getParcelableExtra(ROOM_DETAIL_DATA_KEY);
        homeId = intent.getStringExtra("HOME_ID_KEY");
        // The presenter must be attached before initData runs, because initData immediately calls
        // presenter.roomDeviceListQuery.
        presenter = new RoomDetailPresenter();
        presenter.attachView(this);
        ALog.d(TAG, "homeId->" + homeId + " roomData->" + roomData);
        // EventBus finds the handler by method name, so renaming onDeviceCenterMessageEvent
        // or onRoomUpData silently stops delivery. Both are unregistered in onDestroy.
        EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class, new Class[0]);
        EventBus.getDefault().register(this, "onRoomUpData", RoomUpdateMessage.class, new Class[0]);
        // initView must come first: the presenter's answers to the query in initData land in
        // loadRoomDeviceList, which needs mRefreshLayout to exist.
        initView();
        initData();

    }

    public LinearLayout mContentLayout;
    public int statusBarHeight;
    /**
     * Blank spacer as tall as the status bar, created in initView.
     */
    public View mDeviceStartBarReplace;


    /**
     * 初始化控件
     */
    private void initView() {
        mContentLayout = findViewById(R.id.room_detail_content_view);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The status bar is translucent, so content would be drawn under it; this view, inserted
        // at index 0 of the content layout, pushes everything down by statusBarHeight.
        mDeviceStartBarReplace = new View(this);
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        mDeviceStartBarReplace.setLayoutParams(params);
        mContentLayout.addView(mDeviceStartBarReplace, 0);

        detailIv = findViewById(R.id.room_detail_img_iv);
        backBtn = findViewById(R.id.detail_back_btn);
        moreBtn = findViewById(R.id.detail_more_btn);
        titleTv = findViewById(R.id.room_detail_name_tv);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        ((SimpleItemAnimator) mRefreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRefreshLayout.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Load-more stays off until the presenter calls openLoadMore, and pull-to-refresh is
        // disabled for this screen.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnabled(false);

        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(RoomDetailInfoActivity.this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        mRefreshLayout.setDefaultErrorView(AApplication.getInstance().getString(R.string.component_load_error),
                AApplication.getInstance().getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        // A retry returns to the content view and reruns initData, which shows the
                        // loading overlay and queries the device list again.
                        mRefreshLayout.showContentView();
                        initData();
                    }
                });

        titleTv.setText(roomData.getName());
        RoomImgLoadUtils.loadRoomImageBig(detailIv, roomData.getBackgroudImage());
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //编辑信息
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gotoRoomEdit reads the home name from presenter.homeDataGet(), so the edit page
                // opens only once that data is present; otherwise the tap does nothing.
                if (presenter != null && presenter.homeDataGet() != null) {
                    gotoRoomEdit();
                }
            }
        });

    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The loading overlay stays up until the presenter calls hideLoading.
        showLoading();
        presenter.roomDeviceListQuery(homeId, roomData.getRoomId());
    }

    /**
     * @param manager GridLayoutManager
     * @param pos     item position
     * @return 一个Item占据GridLayoutManager的单元格数目
     */
    private int getSpanSize(GridLayoutManager manager, int pos) {
        // Fixed view types (such as the header) fill a whole row; with the two-column grid built
        // in loadRoomDeviceList, that is 2 spans. A device item returns 1, so two devices share
        // each row.
        int type = adapter.getItemViewType(pos);
        if (adapter.isFix(type)) {
            return manager.getSpanCount();
        } else {
            return 1;
        }
    }


    /**
     * 初始化默认emptyView
     */
    private void createEmptyView(ViewGroup parent) {
        // Shown by the adapter when the list has no data; its label uses the same count string as
        // the header, fixed at 0.
        emptyView = LayoutInflater.from(this).inflate(R.layout.room_detail_empty_layout, parent, false);
        TextView emptyLableTv = (TextView) emptyView.findViewById(R.id.empty_lable_tv);
        emptyLableTv.setText(String.format(AApplication.getInstance().getString(R.string.device_devices_num), 0));
        View addBtn = emptyView.findViewById(R.id.addBtn);
        // The add button leads to the room edit page, under the same home-data condition as the
        // more button.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALog.d(TAG, "empty click");
                if (presenter != null && presenter.homeDataGet() != null) {
                    gotoRoomEdit();
                }
            }
        });

    }


    /**
     * 初始化headview
     *
     * @param parent parentView
     */
    private void createHeadView(ViewGroup parent) {
        headView = LayoutInflater.from(this).inflate(R.layout.home_device_section_layout, parent, false);
        View addBtn = headView.findViewById(R.id.section_block_btn);
        View listBtn = headView.findViewById(R.id.section_list_btn);
        // The section layout's two buttons are hidden; only its label is used here.
        addBtn.setVisibility(View.GONE);
        listBtn.setVisibility(View.GONE);
        onlineTv = (TextView) headView.findViewById(R.id.setion_lable_tv);
        onlineTv.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.white));
        // The first count comes from roomData; updataHeaderView replaces it when the presenter
        // reports a new count.
        String onlines = String.format(AApplication.getInstance().getString(R.string.device_devices_num), roomData.getDeviceCnt());
        onlineTv.setText(onlines);
    }

    /**
     * 按钮点击
     *
     * @param buttonView View
     * @param data       DeviceData
     */
    private void doSwtichClick(View buttonView, DeviceData data, int position) {
        // With no network nothing is sent; the user only gets a toast.
        if (NetworkUtils.isNetworkConnected()) {
            VibrateUtil.vibrate(this, 100L);
            //开
            if (!buttonView.isSelected()) {
                // The parameter is already typed DeviceData, so this test only filters out null.
                if (data instanceof DeviceData) {
                    TurnOnDeviceRequest request = new TurnOnDeviceRequest();
                    request.iotId = data.getIotId();
                    presenter.turnOnDevice(data, request, position);
                }
            }
            //关
            else {

                if (data instanceof DeviceData) {
                    TurnOffDeviceRequest request = new TurnOffDeviceRequest();
                    request.iotId = data.getIotId();
                    presenter.turnOffDevice(data, request, position);
                }
            }
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    @Override
    public void showErrorView() {
        mRefreshLayout.showErrorView();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(RoomDetailInfoActivity.this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(RoomDetailInfoActivity.this, true);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(RoomDetailInfoActivity.this, msg).show();
    }

    public DeviceData panelDeviceData;

    public LoadingController mBoneHelper;


    @Override
    public void openDevicePanel(final String iotId, final String loadUrl, final Bundle args) {
        // A new LoadingController is made on each call. A cached loadUrl opens the panel at once;
        // otherwise a progress dialog is shown while the bundle downloads, and the panel opens in
        // onSuccess.
        mBoneHelper = new LoadingController(RoomDetailInfoActivity.this);
        if (!mBoneHelper.isCached(loadUrl)) {
            mBgaProgressLoadingDialog = new BGAProgressLoadingDialog(RoomDetailInfoActivity.this);
            mBgaProgressLoadingDialog.show();
            mBoneHelper.load(loadUrl, (TokenCallback) new PanelLoadCallback() {
                @Override
                public void onFailure(int error, String msg) {
                    ILog.e(TAG, "onFailure: " + msg);
                    // The dialog is dismissed only if still showing, then dropped so no later
                    // callback touches it.
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.dismiss();
                        mBgaProgressLoadingDialog = null;
                    }
                    showToast(AApplication.getInstance().getString(R.string.component_load_error));
                }

                @Override
                public void onLoadProgressChange(int progress) {
                    ILog.d(TAG, "onLoadProgressChange: " + progress);
                    // Download progress is forwarded to the dialog's bar while it is showing.
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.setBgaProgressBarProgress(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.dismiss();
                        mBgaProgressLoadingDialog = null;
                    }
                    // Both branches open the panel with the same iotId, url, request code, args
                    // and panel type.
                    PluginUnitUtils.OpenDevicePanel(RoomDetailInfoActivity.this, iotId, loadUrl, 1005, args, "device-panel-custom");
                }
            });
        } else {
            PluginUnitUtils.OpenDevicePanel(RoomDetailInfoActivity.this, iotId, loadUrl, 1005, args, "device-panel-custom");
        }
    }

    @Override
    public void loadRoomDeviceList(List<DeviceData> dataList) {
        // The first call builds the adapter, layout manager, header, empty view and listeners;
        // later calls only replace the data.
        if (adapter == null) {
            adapter = new RoomDetailDeviceAdapter(dataList);
            GridLayoutManager gridLayout = new GridLayoutManager(this, 2);
            mRefreshLayout.getRecyclerView().setLayoutManager(gridLayout);
            mRefreshLayout.setAdapter(adapter);
            // Column widths come from getSpanSize, so fixed rows span both columns.
            adapter.setSpanSizeLookup(((gridLayoutManager, i) -> RoomDetailInfoActivity.this.getSpanSize(gridLayoutManager, i)));
            createHeadView(mRefreshLayout.getRecyclerView());

            // The header shifts every device's adapter position by the header count, which
            // updateDeviceItem adds back.
            adapter.addHeaderView(headView);

            createEmptyView(mRefreshLayout.getRecyclerView());
            adapter.setEmptyView(emptyView);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                    // Only taps on the switch button are handled; other child views fall through.
                    if (view.getId() == R.id.deviceActionBtn) {
                        ALog.d(TAG, "do 开关操作");
                        RoomDetailInfoActivity.this.doSwtichClick(view, RoomDetailInfoActivity.this.adapter.getData().get(position), position);
                    }
                }
            });

            RoomDetailInfoActivity.this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The click first plays an animation, and the item is opened only when the
                    // animation ends.
                    if (RoomDetailInfoActivity.this.adapter.getData() != null && RoomDetailInfoActivity.this.adapter.getData().size() > 0) {
                        ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                            @Override
                            public void animationStart(Animation animation) {

                            }

                            @Override
                            public void animationEnd(Animation animation) {
                                // The size is checked again at animation end, because setNewData
                                // may have replaced the list while the animation ran, and
                                // get(position) would otherwise go out of range.
                                if (RoomDetailInfoActivity.this.adapter.getData() != null && RoomDetailInfoActivity.this.adapter.getData().size() > position) {
                                    RoomDetailInfoActivity.this.doItemClick(RoomDetailInfoActivity.this.adapter.getData().get(position), position);
                                }
                            }

                            @Override
                            public void animationRepeat(Animation animation) {

                            }
                        });

                    }
                }
            });
        } else {
            // Replacing the data keeps the header, empty view and listeners from the first call.
            adapter.setNewData(dataList);
        }
    }

    private void loadMoreDevices() {
        presenter.loadMoreRoomDeviceList();
    }

    @Override
    public void openLoadMore() {
        mRefreshLayout.setEnableLoadMore(true);
        // Each load-more trigger is forwarded to presenter.loadMoreRoomDeviceList via
        // loadMoreDevices.
        mRefreshLayout.setOnLoadMoreListener(() -> this.loadMoreDevices());
    }

    @Override
    public void loadMoreEnd() {
        mRefreshLayout.loadMoreEnd();
    }

    @Override
    public void closeLoadMore() {
        // Load-more is finished, then disabled and its listener removed, so it will not fire again
        // until openLoadMore runs.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(null);
    }

    @Override
    public void updataHeaderView(long devCnt) {
        if (headView != null) {
            // Uses the same format string as createHeadView; onlineTv is set whenever headView is,
            // so the null check covers both.
            String onlines = String.format(AApplication.getInstance().getString(R.string.device_devices_num), devCnt);
            onlineTv.setText(onlines);
        }
    }

    @Override
    public void updateDeviceItem(int idx) {
        if (null != adapter) {
            try {
                // idx is a data index, and the header count turns it into an adapter position; for
                // example, idx 0 with one header refreshes position 1. Any exception from a stale
                // index is caught and printed, not thrown.
                adapter.notifyItemChanged(idx + adapter.getHeaderLayoutCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void gotoActivity(Intent intent) {
        RoomDetailInfoActivity.this.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and the EventBus registrations from onCreate removed before
        // the activity is torn down.
        if (presenter != null) {
            presenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // BLE online polling runs only while the screen is in the foreground; onPause stops it.
        DeviceDataCenter.getDeviceDataCenter().startLoopCheckBleOnlie();
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceDataCenter.getDeviceDataCenter().stopLoopCheck();
    }

    public void onDeviceCenterMessageEvent(DeviceCenterMessage msg) {
        // Message types 1, 2, 3, 6 and 7 are each passed to a presenter update, and other types
        // are ignored. Only types 6 and 7 check msg.deviceData for null, so types 1 to 3 must
        // carry it.
        if (msg.type == 1) {
            ALog.d(TAG, "get TYPE_STATUS_CHENGE");
            if (presenter != null) {
                presenter.updateDeviceStatus(msg.deviceData.getIotId(), msg.deviceData.getStatus());
            }
        } else if (msg.type == 2) {
            ALog.d(TAG, "get TYPE_PROPERTY_CHENGE");
            if (presenter != null) {
                presenter.updateDeviceSwitchValue(msg.deviceData.getIotId(), msg.deviceData.getPropertyList());
            }
        } else if (msg.type == 3) {
            ALog.d(TAG, "get TYPE_ALL_DATA_CHENGE");
            if (presenter != null) {
                presenter.upDataDevice(msg.deviceData);
            }
        } else if (msg.type == 7) {
            ALog.d(TAG, "get TYPE_COMBLE_TYPE_CHENGE");
            if (presenter != null && msg.deviceData != null) {
                presenter.updataDeviceCombleType(msg.deviceData.getIotId(), msg.deviceData.getCombleDeviceType());
            }
        } else if (msg.type == 6) {
            ALog.d(TAG, "get TYPE_ISBLESCAN_CHENGE");
            if (presenter != null && msg.deviceData != null) {
                presenter.updataDeviceBleScan(msg.deviceData.getIotId(), msg.deviceData.isBleScan());
            }
        }
    }


    public void onRoomUpData(RoomUpdateMessage roomUpdateMessage) {
        // Only DEVICE_UPDATE messages trigger a full re-query of the room's devices; other types
        // are ignored.
        if (roomUpdateMessage.getType() == RoomUpdateMessage.TYPE.DEVICE_UPDATE) {
            if (presenter != null) {
                presenter.roomDeviceListQuery(homeId, roomData.getRoomId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ROOM_DETAIL_QEQUEST is the request code sent by gotoRoomEdit, and UPDATE_ROOM_SUCCESS is
        // the result code the edit page returns on success.
        if (requestCode == RoomManagerActivity.ROOM_DETAIL_QEQUEST && resultCode == RoomManagerActivity.UPDATE_ROOM_SUCCESS) {
            if (data != null) {
                Bundle result = data.getBundleExtra("RoomData");
                if (result != null) {
                    String roomId = result.getString("RoomId");
                    String roomName = result.getString("RoomName");
                    // The title is set from the returned name even when the name did not change.
                    titleTv.setText(roomName);
                    // The rename reaches roomData and the presenter only when the returned name
                    // differs from the current one.
                    if (presenter != null && (!roomName.equals(roomData.getName()))) {
                        roomData.setName(roomName);
                        presenter.upDataRoomName(roomName);
                    }
                }
            }
        }
    }

    private void doItemClick(DeviceData bean, int pactionBtn_solidiction) {
        ALog.d(TAG, "单点操作");
        if (NetworkUtils.isNetworkConnected()) {
            // The device is kept in panelDeviceData after the presenter is asked to open its
            // panel.
            presenter.startDevicePanel(bean);
            panelDeviceData = bean;
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    private void gotoRoomEdit() {
        // Keys read by the edit page; the home name needs presenter.homeDataGet() to be non-null,
        // which both callers check first.
        Bundle bd = new Bundle();
        bd.putString("RoomName", roomData.getName());
        bd.putString("RoomImg", roomData.getBackgroudImage());
        bd.putString("RoomId", roomData.getRoomId());
        bd.putString("HomeId", homeId);
        bd.putString("HomeName", presenter.homeDataGet().getName());
        // The result comes back through onActivityResult with request code ROOM_DETAIL_QEQUEST.
        Router.getInstance().toUrlForResult(this, "ilop://get_room_details", RoomManagerActivity.ROOM_DETAIL_QEQUEST, bd);

    }

}
