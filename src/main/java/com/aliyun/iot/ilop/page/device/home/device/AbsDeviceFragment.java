/*
 * Base fragment for the device tab of the home page: it shows the presenter's sectioned device
 * list in a RecyclerView as a two-column grid or a single-column list, and turns taps into panel
 * opening, on/off requests or, in edit mode, check toggles. A long press or a drag switches the
 * adapter into edit mode and shows a popup whose delete, rename, share and shortcut buttons are
 * enabled from the set of checked devices; a completed drag is reported to the presenter as a
 * reorder. Deleting owned gateways first collects their sub-devices across several asynchronous
 * responses, held in the batch fields near the end, before handing off to a delete page started
 * for result. Subclasses provide the presenter and the data loading; the presenter calls back
 * through the View methods, and the adapter is built only on the first loadDeviceList call.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.aep.sdk.shortcut.external.widget.BoneShortcutDialog;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.ilop.page.device.view.DeviceRecycleView;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.progress_dialog.BGAProgressLoadingDialog;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.AppWidgetHelper;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.EditInputHelper;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.LoadingController;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.PanelLoadCallback;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * T is the concrete presenter type, created by buildPresenter in initFragment and called directly
 * by every action in this class, so it must exist before any list callback or click arrives.
 */
public abstract class AbsDeviceFragment<T extends HomeDeviceContract.Presenter<HomeDeviceContract.View>> extends UserHomeTabFragment implements HomeDeviceContract.View {
    public static final String TAG = "AbsDeviceFragment";
    public int ANIMA_MAX_TIME = 5000;

    /**
     * Request code handed to PluginUnitUtils when a device panel is opened from openDevicePanel.
     */
    public static final int DEVICE_PANEL_REQUEST_CODE = 1005;
    /**
     * Last visible adapter position, refreshed on every scroll state change and compared with the
     * item count to detect reaching the bottom.
     */
    public int mLastVisibleItemPosition = 0;
    /**
     * True when the last scroll delta moved the content upward, so load-more fires only for a
     * scroll toward the end and not after pulling back down.
     */
    public boolean isSlidingToLast = false;
    public HomeListEditPopupWindow homeListEditPopupWindow;

    public DeviceRecycleView rvDeviceDevice;
    public UserHomeDeviceSectionAdapter adapter;

    /**
     * Page size and page number passed unchanged to every gateway sub-device request made by
     * getNetManDevice.
     */
    public int pageSize = 50;
    public int pageNo = 1;

    public T presenter;

    /**
     * Set after a delete or rename succeeds; onClickFinish then refreshes the device home-screen
     * widget.
     */
    public boolean isNeedUpData = false;
    //是否初始化事件订阅
    public boolean isNeedInitEventBus = true;

    /**
     * Device whose panel was last requested through doItemClick.
     */
    public DeviceData panelDeviceData;

    public ItemTouchCallback itemTouchCallback = null;
    public ItemTouchHelper mItemTouchHelper = null;

    //更新首页采点数据
    public long userHomeStartTime = 0;
    /**
     * Read from the fragment arguments in initFragment together with userHomeStartTime.
     */
    public int userHomeLoadCount = 0;

    public long childPageStartTime = 0;
    public long childPageEndTime = 0;
    /**
     * Extra key under which the delete page returns the devices it removed; read in
     * onActivityResult for DELETE_REQUEST_CODE.
     */
    public static final String KEY_RETURN_DELETE_DEVICE_SUCCESS = "deleteDevicesSuccess";
    public static final int DELETE_REQUEST_CODE = 9190;

    //骨头框
    public LoadingController mBoneHelper;

    public BGAProgressLoadingDialog mBgaProgressLoadingDialog;

    /**
     * Keeps the shared device data in step when a device nickname is changed elsewhere: the
     * broadcast carries the iotId and new name, and DeviceDataCenter applies the change.
     * Registered in initFragment and unregistered in onDestroy.
     */
    public BroadcastReceiver boneNickNameRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BoneUpdateNickNameNotify")) {
                String newNickName = intent.getStringExtra("nickName");
                String iotID = intent.getStringExtra("iotId");
                ALog.d(TAG, "get bone nick Name chenge nickName->" + newNickName + " iotId->" + iotID);
                DeviceDataCenter.getDeviceDataCenter().upDataDeviceName(iotID, newNickName);
            }
        }
    };

    //骨头框 快捷方式弹窗
    public BoneShortcutDialog shortcutDialog;

    @Override
    public String getTabTitle() {
        return AApplication.getInstance().getString(R.string.ilop_laucher_tab_device);
    }


    @Override
    public int fragmentLayoutIDGet() {
        return R.layout.device_fragment_list;
    }

    @Override
    public void initFragment() {
        // initView runs first so rvDeviceDevice and its scroll listener exist before the presenter
        // can deliver data, and the presenter is built before initData because subclasses load
        // through it.
        initView();
        presenter = buildPresenter();

        // Arguments are optional; without them both timing fields keep their default of zero.
        if (getArguments() != null) {
            userHomeStartTime = getArguments().getLong("PAGE_START_TIME_KEY");
            userHomeLoadCount = getArguments().getInt("PAGE_LAOD_COUNT_KEY");
            ALog.d(TAG, "userHomeStartTime=" + userHomeStartTime);
            ALog.d(TAG, "userHomeLoadCount=" + userHomeLoadCount);
        }
        initData();

        IntentFilter filter = new IntentFilter("BoneUpdateNickNameNotify");
        // The receiver is registered on the application context's LocalBroadcastManager, so only
        // in-process broadcasts with this exact action reach it.
        LocalBroadcastManager.getInstance(AApplication.getInstance()).registerReceiver(boneNickNameRec, filter);
    }

    public abstract T buildPresenter();

    public abstract void initData();

    public abstract void refreshData();

    public void initView() {
        rvDeviceDevice = (DeviceRecycleView) rootView.findViewById(R.id.rv_device_device);
        ((SimpleItemAnimator) rvDeviceDevice.getItemAnimator()).setSupportsChangeAnimations(false);
        initRvDeviceDeviceView();
    }

    /**
     * Resets the flag before unregistering so a later eventBusRegister call would run initEventBus
     * again.
     */
    private void cleanEventBus() {
        isNeedInitEventBus = true;
        ALog.d("EventMessage", "cleanEventBus");
        EventBus.getDefault().unregister(this);
    }

    /**
     * In this class it only clears the flag and logs; eventBusRegister calls it at most once until
     * cleanEventBus sets the flag back.
     */
    public void initEventBus() {
        isNeedInitEventBus = false;
        ALog.d("EventMessage", "initEventBus");
    }

    //切换是否是网格列表
    public int nowUIType = 1;
    /**
     * 11 dp converted to pixels with the display density, e.g. 33 px on a density of 3; used as
     * left and right padding in grid mode only.
     */
    public int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, AApplication.getInstance().getResources().getDisplayMetrics());

    private void initRvDeviceDeviceView() {
        rvDeviceDevice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved up, i.e. the user is scrolling toward the
                // end of the list.
                if (dy > 0) {
                    //判断是上拉加载
                    isSlidingToLast = true;
                } else {
                    //判断是下拉滚动
                    isSlidingToLast = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No paging while editing or while the home page is refreshing, so the list does
                // not grow under a selection or a reload.
                if (adapter.isEditor() || isUserHomeRefresh) {
                    ALog.d(TAG, "isUserHomeRefresh->" + isUserHomeRefresh);
                    return;
                }

                // The cast also covers grid mode because GridLayoutManager is a subclass of
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Bottom is reached when the last visible position is the final adapter item,
                    // e.g. position 19 with a count of 20; load-more then needs both an idle state
                    // and an upward last scroll.
                    if (mLastVisibleItemPosition + 1 == adapter.getItemCount()) {
                        // 说明滑动到了底部
                        if (isSlidingToLast) {
                            if (adapter != null) {
                                AbsDeviceFragment.this.presenter.onLoadMore();
                            }

                        }
                    }
                }

            }
        });
    }

    /**
     * Resets the gateway-delete batch state and counts selected devices that are gateways not
     * shared with this user, e.g. three selected devices of which one is an owned gateway and one
     * a shared gateway give 1. The count is stored so getSubDeviceListSuccess knows how many
     * responses to wait for, so this must run before getNetManDevice sends the requests.
     */
    private int getNetManDeviceCount(List<DeviceData> choiceDeviceList) {
        this.choiceDeviceList.clear();
        allSubDeviceList.clear();
        this.choiceDeviceList = choiceDeviceList;
        recodeChoiceNetManaCount = 0;
        getSubDeviceListSuccessCount = 0;
        int count = 0;
        for (int i = 0; i < choiceDeviceList.size(); i++) {
            if ("GATEWAY".equals(choiceDeviceList.get(i).getNodeType()) && !"SHARED".equals(choiceDeviceList.get(i).getMyRole())) {
                count++;
            }
        }
        recodeChoiceNetManaCount = count;
        return count;
    }

    /**
     * Sends one sub-device request per owned gateway; the condition must stay identical to the one
     * in getNetManDeviceCount, otherwise the response counter never reaches or overshoots the
     * expected count.
     */
    private void getNetManDevice(List<DeviceData> choiceDeviceList) {
        if (choiceDeviceList == null) {
            return;
        }
        for (int i = 0; i < choiceDeviceList.size(); i++) {
            if (choiceDeviceList.get(i) instanceof DeviceData) {
                if ("GATEWAY".equals(choiceDeviceList.get(i).getNodeType()) && !"SHARED".equals(choiceDeviceList.get(i).getMyRole())) {
                    presenter.getSubDeviceList(choiceDeviceList.get(i), pageNo, pageSize, new ArrayList<DeviceData>());
                }
            }

        }
    }

    /**
     * Removes from the collected sub-devices, in place, every entry whose iotId matches a device
     * already selected for deletion, then flags the first remaining one with setFirstSubData.
     * Returns null when either list is null or empty. Example: selected gateway G and sub-device
     * S1, collected S1 and S2, gives [S2] with S2 flagged as first.
     */
    private List<DeviceData> filterAlreadyChoiceSubDevice(List<DeviceData> choiceDeviceList, List<DeviceData> subDeviceList1) {
        if (choiceDeviceList == null || subDeviceList1 == null || choiceDeviceList.isEmpty() || subDeviceList1.isEmpty()) {
            return null;
        }
        Iterator<DeviceData> iterator1 = subDeviceList1.iterator();
        while (iterator1.hasNext()) {
            BaseDeviceModel subData = iterator1.next();
            for (BaseDeviceModel data : choiceDeviceList) {
                if (subData instanceof DeviceData && data instanceof DeviceData && subData.getIotId().equals(data.getIotId())) {
                    iterator1.remove();
                    break;
                }
            }
        }
        if (subDeviceList1 != null && !subDeviceList1.isEmpty() && subDeviceList1.get(0) instanceof DeviceData) {
            subDeviceList1.get(0).setFirstSubData(true);
        }
        return subDeviceList1;
    }

    /**
     * Inverts each switch-type property value, turning "0" into "1" and any other integer into
     * "0"; properties without a known switch identifier are left alone and values that do not
     * parse as integers are skipped by the empty catch.
     */
    private void judgeDeviceStatus(List<BaseDevicePropertyModel> propertyList) {
        if (propertyList == null || propertyList.isEmpty()) {
            return;
        }
        for (BaseDevicePropertyModel property : propertyList) {
            if (property.getIdentifier() != null && SwitchManager.hasSwitch(property.getIdentifier())) {
                try {
                    int value = Integer.parseInt(property.getValue());
                    //开关值取反
                    if (value == 0) {
                        property.setValue("1");
                    } else {
                        property.setValue("0");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Enters edit mode starting with the pressed device already checked: a full rebind shows the
     * selection UI on every row, the edit popup appears and the parent fragment is told editing
     * started.
     */
    private void doItemLongClick(DeviceData data, int position) {
        ALog.d(TAG, "长按操作");
        data.setCheck(true);
        adapter.setEditor(true);
        adapter.notifyDataSetChanged();
        setAppBarColorWhite();
        showEditPopupWindow();
        UserHomeFragment.upEdit(getActivity(), true);
        ALog.d("EventMessage", "send open edit message ");
    }

    /**
     * Opens the device panel through the presenter only while a network is connected; otherwise
     * only a toast is shown and panelDeviceData keeps its previous value.
     */
    private void doItemClick(DeviceData data, int position) {
        ALog.d(TAG, "doItemClick");
        if (NetworkUtils.isNetworkConnected()) {
            presenter.startDevicePanel(data);
            panelDeviceData = data;
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    /**
     * isOpen is the switch view's selected state, so a selected (on) switch sends a turn-off
     * request and an unselected one a turn-on request; the position lets the presenter update that
     * row afterwards.
     */
    private void doSwitchClick(DeviceData data, int position, boolean isOpen) {
        VibrateUtil.vibrate(getActivity(), 100L);
        if (!isOpen) {
            TurnOnDeviceRequest turnOnDeviceRequest = new TurnOnDeviceRequest();
            turnOnDeviceRequest.iotId = data.getIotId();
            presenter.turnOnDevice(turnOnDeviceRequest, position);
        } else {
            TurnOffDeviceRequest turnOffDeviceRequest = new TurnOffDeviceRequest();
            turnOffDeviceRequest.iotId = data.getIotId();
            presenter.turnOffDevice(turnOffDeviceRequest, position);
        }
    }

    /**
     * Toggles a device's check only while the edit popup is showing. For non-virtual devices it
     * first asks CombloAndBleQuerUtils for the device's mode type and stores it on the row,
     * because editPopupWindowBtnEnChenge disables sharing for types 1 and 2; the toggle then
     * happens on the UI thread whether the query succeeds or fails.
     */
    private void doCheckClick(DeviceData data, int position) {
        ALog.d(TAG, "doCheckClick");
        if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing() && adapter != null) {
            if (!DeviceCommonUtil.isVirtual(data.getThingType())) {
                CombloAndBleQuerUtils.getInstance().querDeviceIsComble(data.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                    @Override
                    public void querSuccess(final int modeType, final String iotID) {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<HomeDeviceSectionData> dataList = presenter.deviceListGet();
                                // The query is asynchronous, so the position is checked against
                                // the current list size and header flag before the mode type is
                                // written.
                                if (dataList.size() > position) {
                                    if (!dataList.get(position).isHeader && dataList.get(position).t != null) {
                                        dataList.get(position).t.setCombleDeviceType(modeType);
                                    }
                                }
                                updataCheck(data, position);
                            }
                        });
                    }

                    @Override
                    public void querFail() {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updataCheck(data, position);
                            }
                        });

                    }
                });
            } else {
                updataCheck(data, position);
            }
        }
    }

    /**
     * Collects every checked non-header device from the adapter and asks for confirmation. If any
     * of them is an owned gateway the sub-devices are fetched first and the decision continues in
     * getSubDeviceListSuccess; otherwise the presenter deletes the list directly.
     */
    private void doDelDevice() {
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            final List<DeviceData> delDevcieList = new ArrayList<>();
            for (HomeDeviceSectionData d : adapter.getData()) {
                if (!d.isHeader && d.t != null && d.t.isCheck()) {
                    delDevcieList.add(d.t);
                }
            }

            new LinkBottomDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.device_comfirm_delete))
                    .setPositiveButton(getResources().getString(R.string.component_ok), new LinkBottomDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkBottomDialog dialog) {
                            dialog.dismiss();
                            // getNetManDeviceCount also resets the batch counters and stores this
                            // list as choiceDeviceList, so it has to run before getNetManDevice
                            // issues its requests.
                            if (getNetManDeviceCount(delDevcieList) > 0) {
                                showLoading();
                                getNetManDevice(delDevcieList);
                            } else {
                                presenter.delDeviceList(delDevcieList);
                            }

                        }
                    }).setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                @Override
                public void onClick(LinkBottomDialog dialog) {
                    dialog.dismiss();
                }
            }).setPositiveButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                    .setNegativeButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                    .create().show();
        }
    }

    /**
     * Rename is offered only when exactly one device is checked; the input is prefilled with its
     * nickname, or with the product name when no nickname is set.
     */
    private void doReNameDevice() {
        if (adapter != null && adapter.getAllCheckedDeviceList().size() == 1) {
            final DeviceData device = adapter.getAllCheckedDeviceList().get(0);
            String beInputName = TextUtils.isEmpty(device.getNickName()) ? device.getProductName() : device.getNickName();
            LinkAlertDialog alertDialog = new LinkAlertDialog.Builder(getContext())
                    .setType(2)
                    .setTitle(getResources().getString(R.string.home_remrk_name))
                    .setInputHint("")
                    .setInput(beInputName)
                    .setPositiveButton(getString(R.string.component_save), AApplication.getInstance().getResources().getColor(R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            String inputContent = dialog.getInputText();
                            dialog.dismiss();
                            // An empty name is rejected with a toast and no request is sent.
                            if (null != activity && TextUtils.isEmpty(inputContent)) {
                                LinkToast.makeText(activity, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                                return;
                            }
                            // Saving the unchanged nickname sends nothing to the presenter.
                            if (inputContent.equals(device.getNickName())) {
                                ALog.d(TAG, "old name equals");
                            } else {
                                presenter.deviceRename(device, inputContent);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.component_cancel), AApplication.getInstance().getResources().getColor(R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).create();

            // Limits the new name to 60 characters and adds the two EditInputHelper input filters
            // before the dialog is shown.
            InputFilter[] filters = {
                    new InputFilter.LengthFilter(60),
                    EditInputHelper.getInputFilterProhibitEmoji(),
                    EditInputHelper.getInputFilterProhibitSP()};
            alertDialog.getInputEt().setFilters(filters);
            alertDialog.show();

        } else {
            ALog.d(TAG, "rename error ");
        }
    }

    /**
     * Passes every checked device to the presenter's share flow; with nothing checked nothing
     * happens.
     */
    private void doShareDevice() {
        if (adapter != null && adapter.getAllCheckedDeviceList().size() > 0) {
            presenter.deviceShareList(adapter.getAllCheckedDeviceList());
        }
    }

    /**
     * Switches between grid and list only when the tapped button is not already selected and the
     * mode actually changes; setting the adapter again makes every row rebind with the new layout
     * manager and padding.
     */
    private void doBlockListChenge(View view) {
        if (view.getId() == R.id.section_block_btn && !view.isSelected() && nowUIType != 1) {
            nowUIType = 1;
            rvDeviceDevice.setPadding(pading, 0, pading, 0);
            rvDeviceDevice.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 2));
            adapter.setUiType(nowUIType);
            rvDeviceDevice.setAdapter(adapter);
        } else if (view.getId() == R.id.section_list_btn && !view.isSelected() && nowUIType != 0) {
            nowUIType = 0;
            rvDeviceDevice.setPadding(0, 0, 0, 0);
            rvDeviceDevice.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
            adapter.setUiType(nowUIType);
            rvDeviceDevice.setAdapter(adapter);
        }
    }


    /**
     * Set by delDeviceSuccess; makes onClickFinish refresh the scene widget and post a scene
     * update event once, then cleared.
     */
    public boolean isNeedUpdataHomeScene = false;

    @Override
    public void hideLoading() {

    }

    @Override
    public void gotoActivity(Intent intent) {
        // Starts the activity from this fragment, so results come back to its onActivityResult.
        startActivity(intent);
    }


    /**
     * Built once, from the first loadDeviceList call; later data changes only notify this adapter.
     * Wires row and child clicks, picks the layout from nowUIType, adds a 60 dp footer and enables
     * dragging.
     */
    private void initAdapterAndRecView(List<HomeDeviceSectionData> blocks) {
        adapter = new UserHomeDeviceSectionAdapter(blocks);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (AbsDeviceFragment.this.adapter.getData() != null && AbsDeviceFragment.this.adapter.getData().size() > 0) {
                    // Header rows ignore taps; in edit mode a tap toggles the check, otherwise the
                    // device is opened after the click animation.
                    if (!AbsDeviceFragment.this.adapter.getData().get(position).isHeader) {
                        if (AbsDeviceFragment.this.adapter.isEditor()) {
                            doCheckClick(AbsDeviceFragment.this.adapter.getData().get(position).t, position);
                        } else {
                            //执行动画 执行完成后点击事件生效
                            ALog.d(TAG, "onItemClick pre start animation");
                            ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                                @Override
                                public void animationEnd(Animation animation) {
                                    ALog.d(TAG, "Item animationEnd");
                                    // The animation takes time, so the position, header flag and
                                    // edit mode are checked again before the panel is opened; a
                                    // list change or entering edit mode meanwhile cancels the
                                    // open.
                                    if (AbsDeviceFragment.this.adapter.getData() != null && AbsDeviceFragment.this.adapter.getData().size() > position) {
                                        if (!AbsDeviceFragment.this.adapter.getData().get(position).isHeader) {
                                            if (!AbsDeviceFragment.this.adapter.isEditor()) {
                                                doItemClick(AbsDeviceFragment.this.adapter.getData().get(position).t, position);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void animationStart(Animation animation) {
                                    ALog.d(TAG, "Item animationStart");
                                }

                                @Override
                                public void animationRepeat(Animation animation) {
                                }
                            });
                        }
                    }
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid/list toggle buttons live in a section header and are ignored while
                // editing so the layout cannot change under a selection.
                if (view.getId() == R.id.section_block_btn || view.getId() == R.id.section_list_btn) {
                    if (!AbsDeviceFragment.this.adapter.isEditor()) {
                        ALog.d(TAG, "do 宫格列表切换");
                        doBlockListChenge(view);
                    }
                } else if (view.getId() == R.id.deviceActionBtn) {
                    ALog.d(TAG, "do 开关操作");
                    if (NetworkUtils.isNetworkConnected()) {
                        // The switch only acts online; the view's selected state tells
                        // doSwitchClick whether the device is currently on.
                        doSwitchClick(AbsDeviceFragment.this.adapter.getData().get(position).t, position, view.isSelected());
                    } else {
                        showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    }

                } else if (view.getId() == R.id.iv_device_select) {
                    ALog.d(TAG, "选中操作");
                    doCheckClick(AbsDeviceFragment.this.adapter.getData().get(position).t, position);

                } else if (view.getId() == R.id.empty_add_btn) {
                    ALog.d(TAG, "empty add");
                    // The empty-state add button routes to the add-device page.
                    Router.getInstance().toUrl(getContext(), "page/deviceAdd");
                }
            }
        });
        // Same layout choice as doBlockListChenge: padded two-column grid for 1, unpadded list for
        // 0.
        if (nowUIType == 1) {
            rvDeviceDevice.setPadding(pading, 0, pading, 0);
            rvDeviceDevice.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 2));
        } else {
            rvDeviceDevice.setPadding(0, 0, 0, 0);
            rvDeviceDevice.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        }
        rvDeviceDevice.setAdapter(adapter);

        // The footer gives 60 dp of blank space after the last row, set as fixed-height layout
        // params.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
        footerView.findViewById(R.id.placeholderView);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, AApplication.getInstance().getResources().getDisplayMetrics())));
        adapter.addFooterView(footerView);
        openDrag();
    }

    /**
     * Attaches an ItemTouchHelper to the list and lets the adapter's DraggableController move
     * rows. Drag start doubles as the entry into edit mode, and drag end restores the row's edit
     * animation and sends the new index to the presenter.
     */
    private void openDrag() {
        DraggableController controller = adapter.getDraggableController();
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(controller) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // With fewer than two items there is nothing to reorder, so no movement is
                // allowed; swipe flags are always zero, so rows are never swiped away.
                if (adapter.getData() == null || adapter.getData().size() < 2) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                } else {
                    HomeDeviceSectionData item = adapter.getItem(viewHolder.getAdapterPosition());
                    // Header rows and rows without a device cannot be dragged.
                    if (item != null && !item.isHeader && item.t != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof GridLayoutManager) {
                            //上下左右均可拖动
                            return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
                        } else {
                            //只能上下拖动
                            return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
                        }
                    }
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }

            }
        };
        ItemTouchHelper itemDragTouchHelper = new ItemTouchHelper(callback);
        itemDragTouchHelper.attachToRecyclerView(rvDeviceDevice);
        controller.enableDragItem(itemDragTouchHelper);
        controller.setOnItemDragListener(new OnItemDragListener() {
            // Adapter position where the current drag began, compared with the drop position in
            // onItemDragEnd.
            public int start = -1;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
                // Guard against a stale or out-of-range position before indexing the data.
                if (position == -1 || adapter == null || adapter.getData() == null || adapter.getData().size() <= position) {
                    return;
                }
                start = position;
                if (viewHolder.itemView != null) {
                    // Any running edit animation on the lifted row is stopped so it does not play
                    // while being dragged.
                    if (viewHolder.itemView.getAnimation() != null) {
                        viewHolder.itemView.clearAnimation();
                    }
                }

                // A drag that starts outside edit mode and not during a refresh opens edit mode
                // with the dragged device checked, just like a long press.
                if (adapter.getData() != null && !adapter.getData().get(start).isHeader && !isUserHomeRefresh && !adapter.isEditor()) {
                    String beEditor = adapter.getData().get(position).t.getIotId();

                    CombloAndBleQuerUtils.getInstance().querDeviceIsComble(beEditor, new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                        @Override
                        public void querSuccess(int modeType, String iot) {
                        }

                        @Override
                        public void querFail() {

                        }
                    });
                    doItemLongClick(adapter.getData().get(position).t, position);
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder fromViewHolder, int from, RecyclerView.ViewHolder toViewHolder, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
                // A drop at its start position or at an invalid index is not a reorder: the row
                // only gets its edit animation back, chosen by nowUIType.
                if (start == position || position == -1 || adapter == null || adapter.getData() == null || adapter.getData().size() <= position) {
                    if (position != -1 && viewHolder.itemView != null) {
                        if (viewHolder.itemView.getAnimation() == null) {
                            if (nowUIType == 1) {
                                ItemEditAnimLoadUtils.loadBlockItemEditAnim(position, viewHolder.itemView);
                            } else {
                                ItemEditAnimLoadUtils.loadListItemEditAnim(position, viewHolder.itemView);
                            }
                        }
                    }
                    return;
                }
                if (viewHolder.itemView != null) {
                    if (viewHolder.itemView.getAnimation() == null) {
                        if (nowUIType == 1) {
                            ItemEditAnimLoadUtils.loadBlockItemEditAnim(position, viewHolder.itemView);
                        } else {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(position, viewHolder.itemView);
                        }
                    }
                }
                // The dropped row's new adapter position is turned into an index the presenter
                // understands, with separate reorder calls for shared and owned devices.
                HomeDeviceSectionData sectionData = adapter.getItem(position);
                if (sectionData != null) {
                    if (sectionData.t != null && sectionData.t instanceof DeviceData) {
                        final DeviceData dragBean = sectionData.t;
                        String iotID = dragBean.getIotId();
                        if ("SHARED".equals(sectionData.t.getMyRole())) {
                            // Shared devices drop one leading row from the adapter position, e.g.
                            // a drop at position 4 sends index 3.
                            int toPos = position - 1;
                            ALog.d(TAG, "share drag end toPos->" + toPos);
                            presenter.userShareDevcieReorder(iotID, toPos);
                        } else {
                            int toPos = position - 1;//裁去所有shareCount

                            // Owned devices also drop the shared devices and one more row when
                            // there are any, e.g. a drop at position 7 with 3 shared devices gives
                            // 7 - 1 - 3 - 1 = 2.
                            if (AbsDeviceFragment.this.presenter.shareTotleCountGet() != 0) {
                                toPos = toPos - AbsDeviceFragment.this.presenter.shareTotleCountGet() - 1;
                            }
                            presenter.homeDevcieReorder(homeID, iotID, toPos);
                            ALog.d(TAG, "device drag end toPos->" + toPos);
                        }
                    }
                }
            }
        });
    }

    /**
     * Leaves edit mode: resets the app bar and status bar, scrolls to the top, clears every check,
     * rebinds the whole list and closes the popup. Pending deletions refresh the scene widget and
     * notify scene listeners through EventBus, and a device change refreshes the device widget.
     */
    public void onClickFinish() {
        ALog.e(TAG, "完成");
        setAppBarColor(0);
        rvDeviceDevice.scrollToPosition(0);
        if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
            StatusBarUtil.setStatusBarColor(getActivity(), 1426063360);
        }
        adapter.setEditor(false);
        resetCheck();
        adapter.notifyDataSetChanged();
        dismissEditPopupWindow();
        if (isNeedUpdataHomeScene) {
            isNeedUpdataHomeScene = false;
            if (getContext() != null) {
                AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
            }
            SceneEventMessage sceneEventMessage = new SceneEventMessage();
            sceneEventMessage.type = "update";
            sceneEventMessage.message = "edit scene";
            sceneEventMessage.subType = null;
            EventBus.getDefault().post(sceneEventMessage);

        }

        if (isNeedUpData && getContext() != null) {
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.DeviceWidgetProvider");
        }
    }

    /**
     * Select-all or clear-all while the edit popup is showing; the check flags are set on the
     * presenter's device list, then the popup buttons are recomputed and the whole list rebinds.
     */
    public void onClickAll(boolean isCheckAll) {
        ALog.e(TAG, "全选");
        if (adapter != null) {
            if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
                if (isCheckAll) {
                    for (HomeDeviceSectionData d : presenter.deviceListGet()) {
                        if (!d.isHeader && d.t != null) {
                            d.t.setCheck(true);
                        }
                    }
                } else {
                    for (HomeDeviceSectionData d : presenter.deviceListGet()) {
                        if (!d.isHeader && d.t != null) {
                            d.t.setCheck(false);
                        }
                    }
                }
                editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The reference is dropped after dismissing, so the next showEditPopupWindow creates and wires
     * a new popup.
     */
    private void dismissEditPopupWindow() {
        if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
            homeListEditPopupWindow.dismiss();
            homeListEditPopupWindow = null;
        }
    }

    /**
     * Clears the check flag on every device row of the presenter's list; header rows are skipped.
     */
    private void resetCheck() {
        if (presenter.deviceListGet() != null) {
            for (HomeDeviceSectionData d : presenter.deviceListGet()) {
                if (!d.isHeader && d.t != null) {
                    d.t.setCheck(false);
                }
            }
        }
    }

    private void eventBusRegister() {
        // The flag makes repeated onResume calls run initEventBus only once until cleanEventBus
        // resets it.
        if (isNeedInitEventBus) {
            initEventBus();
        }
    }

    /**
     * 设置当前homeid
     *
     * @param homeID
     */
    @Override
    public void onRefresh(String homeID) {
        // The stored home id changes only for a non-empty, different value, but the data is
        // reloaded in every case.
        if (!TextUtils.isEmpty(homeID) && !homeID.equals(this.homeID)) {
            this.homeID = homeID;
        }
        initData();
    }

    @Override
    public void delDeviceSuccess() {
        isNeedUpData = true;
        isNeedUpdataHomeScene = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (presenter.deviceListGet() == null || presenter.deviceListGet().isEmpty()) {
            onClickFinish();
            UserHomeFragment.upEdit(getActivity(), false);
        } else {
            if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
                if (adapter != null) {
                    editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
                }
            }
        }

    }

    @Override
    public void renameSuccess() {
        isNeedUpData = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadDeviceList(List<HomeDeviceSectionData> deviceList) {
        if (adapter == null) {
            initAdapterAndRecView(deviceList);
        } else {
            adapter.notifyDataSetChanged();
            if (adapter.isEditor()) {
                editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
            }
        }
    }

    @Override
    public void loadMoreData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 回到列表顶部
     */
    @Override
    public void moveToTop() {
        // Scrolls only when the list has items, so an unbuilt or empty adapter is a no-op.
        if (rvDeviceDevice != null && adapter != null) {
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                rvDeviceDevice.scrollToPosition(0);
            }
        }
    }

    @Override
    public void showLoading() {
        // The loading view needs an attached activity; calls after detachment are ignored.
        if (isAdded() && getActivity() != null) {
            LoadingCompact.showLoading(getActivity(), AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        }
    }

    @Override
    public void showErrorView() {
    }

    @Override
    public void showToast(String mesBox) {
        // Toasts are skipped once the fragment is detached, since getContext would no longer be
        // usable.
        if (isAdded()) {
            LinkToast.makeText(getContext(), mesBox).show();
        }
    }

    @Override
    public void updateDeviceItem(int position) {
        if (adapter != null) {
            RecyclerView.LayoutManager layoutManager = rvDeviceDevice.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof WrapContentGridLayoutManager) {
                WrapContentGridLayoutManager manager = (WrapContentGridLayoutManager) layoutManager;
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastItemPosition = manager.findLastVisibleItemPosition();
                if ((position <= lastItemPosition) && (position >= firstVisibleItemPosition)) {
                    ALog.e(TAG, "updateDeviceItem viewPosition:" + position);
                    adapter.notifyItemChanged(position);
                }
            } else if (layoutManager != null && layoutManager instanceof WrapContentLinearLayoutManager) {
                WrapContentLinearLayoutManager manager = (WrapContentLinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastItemPosition = manager.findLastVisibleItemPosition();
                if ((position <= lastItemPosition) && (position >= firstVisibleItemPosition)) {
                    ALog.e(TAG, "updateDeviceItem viewPosition:" + position);
                    adapter.notifyItemChanged(position);

                }
            } else {
                adapter.notifyDataSetChanged();
                ALog.e(TAG, "layoutManager null");
            }
        }
    }

    /**
     * Recomputes the edit popup buttons from the checked devices and expects
     * homeListEditPopupWindow to exist. Nothing checked disables every button; rename and shortcut
     * need exactly one device; share is off if any device is shared, has net type NET_BT or a mode
     * type of 1 or 2; delete is on whenever something is checked. Example: two devices with one
     * shared gives rename, shortcut and share off and delete on.
     */
    public void editPopupWindowBtnEnChenge(List<DeviceData> choiceDeviceList) {
        if (choiceDeviceList == null || choiceDeviceList.isEmpty()) {
            homeListEditPopupWindow.enabledAll(false);
        } else {
            //只选中一个能修改名称
            if (choiceDeviceList.size() > 1) {
                homeListEditPopupWindow.enabledReName(false);
                homeListEditPopupWindow.enabledTable(false);
            } else {
                homeListEditPopupWindow.enabledReName(true);
                homeListEditPopupWindow.enabledTable(true);
            }
            boolean enabledShare = true;
            for (DeviceData deviceData : choiceDeviceList) {
                //被分享的设备不能再分享
                //NET_BT不能分享
                //comble类型为1或2的设备不能分享
                if ("SHARED".equals(deviceData.getMyRole()) || "NET_BT".equalsIgnoreCase(deviceData.getNetType()) || deviceData.getCombleDeviceType() == 1 || deviceData.getCombleDeviceType() == 2) {
                    enabledShare = false;
                    break;
                }
            }
            if (enabledShare) {
                homeListEditPopupWindow.enabledShare(true);
            } else {
                homeListEditPopupWindow.enabledShare(false);
            }

            homeListEditPopupWindow.enabledDel(true);
        }
    }

    /**
     * Flips the check flag and rebinds only that row with a payload string naming the new state,
     * so the adapter can update just the selection mark, then recomputes the popup buttons.
     */
    private void updataCheck(DeviceData data, int position) {
        if (!data.isCheck()) {
            data.setCheck(true);
            ALog.d(TAG, "doCheckClick position:" + position);
            adapter.notifyItemChanged(position, "payload_check");
        } else {
            data.setCheck(false);
            ALog.d(TAG, "doCheckClick position:" + position);
            adapter.notifyItemChanged(position, "payload_dicheck");
        }
        editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
    }

    /**
     * Creates and wires the popup on first use, hides the shortcut button when BoneShortcutHelper
     * reports no support, shows the popup over rootView and enables its buttons from the current
     * selection.
     */
    private void showEditPopupWindow() {
        if (homeListEditPopupWindow == null) {
            homeListEditPopupWindow = new HomeListEditPopupWindow(getContext());

            homeListEditPopupWindow.setEditBtnClickListener(new HomeListEditPopupWindow.EditPopupWindowBtnClickListener() {
                @Override
                public void delBtnClick() {
                    doDelDevice();
                }

                @Override
                public void reNameBtnClick() {
                    doReNameDevice();
                }

                @Override
                public void shareBtnClick() {
                    doShareDevice();
                }

                @Override
                public void tableBtnClick() {
                    doCreateTable();
                }
            });

        }

        if (!BoneShortcutHelper.getInstance().isSupported(AApplication.getInstance())) {
            ALog.d(TAG, "not supported");
            homeListEditPopupWindow.setTableShow(false);
        }

        homeListEditPopupWindow.show(rootView);
        editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
    }

    @Override
    public void onSelectAll() {
        onClickAll(true);
    }

    @Override
    public void onEditFinish() {
        onClickFinish();
    }

    /**
     * Hands the checked devices to the presenter to create a home-screen shortcut; the presenter
     * answers through showShortcutDialog.
     */
    private void doCreateTable() {
        ALog.d(TAG, "doCreateTable");
        if (presenter != null) {
            presenter.createTabl(adapter.getAllCheckedDeviceList());
        }
    }

    @Override
    public void showShortcutDialog(final String productKey, final BoneShortcut shortCut) {
        // May be called off the main thread, so the dialog work is posted to the UI thread; an
        // already open shortcut dialog is closed and replaced.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shortcutDialog != null && shortcutDialog.isShowing()) {
                    shortcutDialog.dismiss();
                }
                shortcutDialog = new BoneShortcutDialog(getActivity());
                shortcutDialog.showDialog(productKey, shortCut, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
            }
        });
    }

    @Override
    public void getSubDeviceListSuccess(List<DeviceData> allSubDevice) {
        LoadingCompact.dismissLoading(getActivity(), true);
        getSubDeviceListSuccessCount++;
        if (choiceDeviceList == null || choiceDeviceList.isEmpty()) {
            return;
        }
        if (allSubDevice != null && !allSubDevice.isEmpty()) {
            ALog.d(TAG, "返回的HomeDevices 不为空");
            allSubDeviceList.addAll(allSubDevice);

        }
        if (recodeChoiceNetManaCount == 0 || getSubDeviceListSuccessCount == 0) {
            return;
        }
        if (getSubDeviceListSuccessCount >= recodeChoiceNetManaCount) {
            List<DeviceData> filterList = filterAlreadyChoiceSubDevice(choiceDeviceList, allSubDeviceList);
            // When every sub-device is already selected there is nothing to confirm, so the
            // selection is deleted directly.
            if (filterList == null || filterList.isEmpty()) {
                //删除网管的所有子设备 过滤都被过滤完了
                ALog.d(TAG, "所有的子设备都被过滤完了");
                presenter.delDeviceList(choiceDeviceList);
            } else {
                Bundle bundle = new Bundle();
                // Both lists are ArrayList instances here, which is what makes the Serializable
                // cast work; the delete page returns its result to onActivityResult under
                // DELETE_REQUEST_CODE.
                bundle.putSerializable("device_list", (Serializable) choiceDeviceList);
                bundle.putSerializable("sub_device_list", (Serializable) filterList);
                if (presenter != null) {
                    bundle.putString("home_id", presenter.userSelectHomeIdGet());
                }
                Router.getInstance().toUrlForResult(getActivity(), "ilop://delete", DELETE_REQUEST_CODE, bundle);
            }
        }
    }

    @Override
    public void getSubDeviceListFail() {
        // A failed gateway request hides the loading view and shows a toast; the batch counters
        // keep their values.
        LoadingCompact.dismissLoading(getActivity(), true);
        showToast("load subDevice fail");
    }

    /**
     * Batch state for deleting gateways, reset by getNetManDeviceCount: the number of owned
     * gateways, the responses received so far, the devices chosen for deletion and the sub-devices
     * collected from all responses.
     */
    public int recodeChoiceNetManaCount = 0;
    public int getSubDeviceListSuccessCount = 0;
    public List<DeviceData> choiceDeviceList = new ArrayList<>();
    public List<DeviceData> allSubDeviceList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Runs the one-time EventBus setup on the first resume after creation or after
        // cleanEventBus.
        eventBusRegister();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the returned devices are removed from the presenter's data and the normal
        // delete-success path runs; an empty or missing list changes nothing.
        if (requestCode == DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<DeviceData> deleteData = (List<DeviceData>) data.getExtras().get(KEY_RETURN_DELETE_DEVICE_SUCCESS);
            //刷新界面 移除成功的数据data
            if (deleteData == null || deleteData.isEmpty() || presenter == null) {
                return;
            }
            presenter.removeDevice(deleteData);
            delDeviceSuccess();
        } else if (requestCode == DELETE_REQUEST_CODE && adapter != null) {
            if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
                editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
            }
        }

    }

    @Override
    public void openDevicePanel(final String iotId, final String url, final Bundle bundle) {
        mBoneHelper = new LoadingController(getActivity());
        if (!mBoneHelper.isCached(url)) {
            mBgaProgressLoadingDialog = new BGAProgressLoadingDialog(getActivity());
            mBgaProgressLoadingDialog.show();
            mBoneHelper.load(url, new PanelLoadCallback() {
                @Override
                public void onLoadProgressChange(int progress) {
                    ILog.d(TAG, "onLoadProgressChange: " + progress);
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
                    PluginUnitUtils.OpenDevicePanel(getActivity(), iotId, url, DEVICE_PANEL_REQUEST_CODE, bundle, "device-panel-custom");
                }

                @Override
                public void onFailure(int code, String error) {
                    ILog.e(TAG, "onFailure: " + error);
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.dismiss();
                        mBgaProgressLoadingDialog = null;
                    }
                    LinkToast.makeText(AApplication.getInstance(), R.string.component_load_error).show();
                }
            });
        } else {
            PluginUnitUtils.OpenDevicePanel(getActivity(), iotId, url, DEVICE_PANEL_REQUEST_CODE, bundle, "device-panel-custom");
        }
    }

    @Override
    public void openPlugin(String url, Bundle bundle) {
        // Opens the plugin page for the given url with the supplied bundle through
        // PluginUnitUtils.
        PluginUnitUtils.OpenPluginUnit(activity, url, bundle);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(AApplication.getInstance()).unregisterReceiver(boneNickNameRec);
        cleanEventBus();
        if (adapter != null && adapter.isEditor()) {
            dismissEditPopupWindow();
            resetCheck();
            adapter.setEditor(false);
            adapter.notifyDataSetChanged();

        }

        if (presenter != null) {
            presenter.detachView();
        }

        //关闭骨头框弹窗
        if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
            mBgaProgressLoadingDialog.hide();
            mBgaProgressLoadingDialog = null;
        }

        if (null != shortcutDialog && shortcutDialog.isShowing()) {
            shortcutDialog.dismiss();
            shortcutDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void fragmentReLoad() {
        // When the fragment is shown again the presenter is reattached to this view and the list
        // is rebound with any data it kept.
        super.fragmentReLoad();
        if (presenter != null) {
            presenter.attachView(this);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records when this page's view creation began; childPageEndTime is the matching end
        // field.
        childPageStartTime = System.currentTimeMillis();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
