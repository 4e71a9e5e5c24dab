/*
 * Displays the device groups of the current home in a RecyclerView and lets the user switch,
 * expand, open, rename, delete and reorder them. DeviceGroupPresenter loads and changes the data
 * and calls back into the contract methods here, which write into mDeviceGroup; the adapter
 * renders that same list, so each change to it is followed by a notify call. A long press enters
 * edit mode, which shows the edit popup, counts selections in selectedCount and attaches the drag
 * helper; onEditFinish undoes each of these and reloads if isEdit shows that something changed.
 * EventBus messages, onRefresh and a return from a device panel all reload the list for homeID.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.group.data.UpdateGroupMessage;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.home.tab.group.adapter.DeviceGroupAdapter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.DeviceGroupPresenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.IDeviceGroupContract;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.progress_dialog.BGAProgressLoadingDialog;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.LoadingController;
import unnamed.PanelLoadCallback;
import unnamed.TokenCallback;

/**
 * View side of the device group contract: the presenter created in initFragment drives the list
 * through the overridden contract methods below.
 */
public class GroupListFragment extends UserHomeTabFragment
        implements View.OnClickListener, IDeviceGroupContract.IDeviceGroupView {

    private static final String TAG = "TabFragment";
    public static final String CHILDTAG = "TabFragment-Group";
    /**
     * Null until initFragment runs, which is why onRefresh, onResume and several event handlers
     * check it before use.
     */
    public DeviceGroupPresenter mDeviceGroupPresenter;
    public RecyclerView mDeviceGroupRV;
    public DeviceGroupAdapter mDeviceGroupAdapter;
    /**
     * The adapter is built on this exact list instance, so any change here shows only after a
     * notify call. Outside edit mode, when it holds 1 to 19 groups, a trailing empty DeviceGroup
     * (no group item data) is appended after the real groups.
     */
    public List<DeviceGroup> mDeviceGroup = new ArrayList<>();
    /**
     * True while in edit mode; showDeviceGroupList ignores incoming data during that time, and
     * item clicks toggle selection instead of opening a panel.
     */
    public boolean isEditor = false;
    public HomeListEditPopupWindow mEditPopupWindow;
    public ItemTouchHelper.Callback mItemTouchCallback = null;
    /**
     * Built once in initItemTouchHelper but attached to the RecyclerView only by openSort in edit
     * mode; closeSort detaches it.
     */
    public ItemTouchHelper mItemTouchHelper = null;
    /**
     * Number of selected groups in edit mode; decides whether the popup's rename and delete
     * buttons are enabled.
     */
    public int selectedCount = 0;
    public static final int DELETE_REQUEST_CODE = 9190;
    /**
     * Guards initEventBus and cleanEvnetBus so registration and unregistration each happen once
     * per cycle.
     */
    public boolean isEventBus = false;

    /**
     * Progress dialog shown only while an uncached panel is loading; nulled once dismissed.
     */
    public BGAProgressLoadingDialog mBgaProgressLoadingDialog;
    public LoadingController mBoneHelper;
    public static final int DEVICE_PANEL_REQUEST_CODE = 1005;
    /**
     * Set after a device panel is opened; onResume clears it and reloads the list once.
     */
    public boolean mOpenPlane = false;
    /**
     * Marks that a sort, rename or delete changed data during edit mode, so onEditFinish reloads
     * the list before clearing it.
     */
    public boolean isEdit = false;

    @Override
    public void onClick(View v) {
    }

    /**
     * Unregisters only if initEventBus registered, and resets the flag so a later initEventBus can
     * register again.
     */
    private void cleanEvnetBus() {
        if (isEventBus) {
            isEventBus = false;
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so events stop reaching a destroyed fragment.
        cleanEvnetBus();
    }

    /**
     * EventBus handler registered by name in initEventBus. Only a message whose bindType is
     * "Unbind" reloads the list; every other bind type and a null message are ignored.
     */
    public void deviceStatusRefresh(DeviceStatusMessage deviceStatusMessage) {
        if(mDeviceGroupPresenter != null){
            if(deviceStatusMessage!=null) {
                if("Unbind".equals(deviceStatusMessage.bindType)) {
                    mDeviceGroupPresenter.getDeviceGroupList(homeID,true);
                }
            }
        }
    }

    @Override
    public List<DeviceGroup> getDeviceGroupList() {
        // Returns the live list the adapter shows, so a caller's changes affect the display.
        return mDeviceGroup;
    }

    @Override
    public String getTabTitle() {
        return AApplication.getInstance().getString(R.string.device_group);
    }

    @Override
    public int fragmentLayoutIDGet() {
        return R.layout.home_tab_group_list_fragment_layout;
    }

    /**
     * Subscribes four handlers by method name string, so renaming onDeviceCenterMessageEvent,
     * onUpdateGroupMessageEvent, onRefreshMyDeviceEvent or deviceStatusRefresh would stop delivery
     * of that event type without any compile error.
     */
    public void initEventBus() {
        if (!isEventBus) {
            isEventBus = true;
            EventBus.getDefault().register(this, "onDeviceCenterMessageEvent",
                    DeviceCenterMessage.class, new Class[0]);
            EventBus.getDefault().register(this, "onUpdateGroupMessageEvent",
                    UpdateGroupMessage.class, new Class[0]);
            EventBus.getDefault().register(this, "onRefreshMyDeviceEvent",
                    RefreshMyDeviceEvent.class, new Class[0]);
            EventBus.getDefault().register(this, "deviceStatusRefresh",
                    DeviceStatusMessage.class, new Class[0]);
        }
    }

    /**
     * 初始化组件UI状态
     */
    @Override
    public void initFragment() {
        // The presenter must exist before the adapter listeners and the initial load further down
        // use it.
        mDeviceGroupPresenter = new DeviceGroupPresenter(this);
        initEventBus();
        mDeviceGroupRV = (RecyclerView) rootView.findViewById(R.id.rv_device_group);
        // Shares mDeviceGroup with the adapter rather than copying it.
        mDeviceGroupAdapter = new DeviceGroupAdapter(mDeviceGroup);
        // The clicked view's tag is read as a 1-based group index: tag 3 edits
        // mDeviceGroup.get(2), and a tag of 0 or below does nothing. The add_group page is opened
        // for a result with request code 201 and the group's element id, product key and name.
        mDeviceGroupAdapter.setEditGroup(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                if (tag > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("HOMEID", homeID);
                    bundle.putString("CONTROLGROUID",
                            mDeviceGroup.get(tag-1).getGroupItemData().getElementId());
                    bundle.putString("PK",
                            mDeviceGroup.get(tag-1).getGroupItemData().getProductKey());
                    bundle.putString("GROUPNAME",
                            mDeviceGroup.get(tag-1).getGroupItemData().getName());
                    Router.getInstance().toUrlForResult(getActivity(),
                            "https://com.aliyun.iot.ilop/page/device/group/add_group",
                            201, bundle);
                }
            }
        });
        mDeviceGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Switch tap: the new value is the opposite of the first switch property. A parsed
                // nonzero status sends 0, while 0, null or an unparsable value sends 1; for
                // example a status of 1 sends 0. Without a network connection only a toast is
                // shown.
                if (view.getId() == R.id.ll_device_group_switch) {
                    int value;
                    if (NetworkUtils.isNetworkConnected()) {
                        VibrateUtil.vibrate(getActivity(),100);
                        Integer status = judgeDeviceStatus(mDeviceGroup.get(position).getGroupItemData().getPropertyList());
                        if (status != null && status != 0)
                            value = 0;
                        else
                            value = 1;
                        mDeviceGroupPresenter.controlGruopTrunSwtich(mDeviceGroup.get(position).getGroupItemData(), value, position);
                    } else {
                        showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    }
                }else if (view.getId() == R.id.tv_add) {
                    Bundle bundle = new Bundle();
                    bundle.putString("homeId", homeID);
                    Router.getInstance().toUrl(getActivity(), "ilop://group_product_list", bundle);
                }else if (view.getId() == R.id.ll_open_group) {
                    if(mDeviceGroup.get(position)!=null &&
                            mDeviceGroup.get(position).getGroupItemData() != null &&
                            !"INVALID".equalsIgnoreCase(mDeviceGroup.get(position).getGroupItemData().getControlGroupStatus()) &&
                            mDeviceGroup.get(position).getGroupItemData().getDeviceOnlineCnt() != 0){
                        // Opening a closed group first closes every other one, so at most one
                        // group is expanded; tapping the open group closes it.
                        if(!mDeviceGroup.get(position).isAlreayOpen()){
                            for(int i = 0; i < mDeviceGroup.size(); ++i){
                                mDeviceGroup.get(i).setAlreayOpen(false);
                            }
                            mDeviceGroup.get(position).setAlreayOpen(true);
                        }else{
                            mDeviceGroup.get(position).setAlreayOpen(false);
                        }
                        mDeviceGroupAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mDeviceGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int i) {
                // A negative index or an empty list sends the user to the group product list
                // instead of opening anything.
                if (i < 0 || mDeviceGroup == null || mDeviceGroup.size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("homeId", homeID);
                    Router.getInstance().toUrl(getActivity(), "ilop://group_product_list", bundle);
                    return;
                }
                if (!isEditor) {
                    if (NetworkUtils.isNetworkConnected()) {

                        // The panel opens only after the click animation ends; the size check
                        // there guards against the list having shrunk during the animation.
                        ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                            @Override
                            public void animationStart(Animation anim) {
                            }

                            @Override
                            public void animationEnd(Animation anim) {
                                if (mDeviceGroup != null && mDeviceGroup.size() > i) {
                                    mDeviceGroupPresenter.startDeviceGroupPanel(mDeviceGroup.get(i).getGroupItemData(),homeID);
                                }
                            }

                            @Override
                            public void animationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    }
                } else {
                    // In edit mode the count is adjusted before the flag flips, so it already
                    // matches the new state: 0 selected disables both buttons, exactly 1 enables
                    // rename and delete, and 2 or more enables only delete.
                    if (!mDeviceGroup.get(i).isSelected()) {
                        ++selectedCount;
                    } else {
                        --selectedCount;
                    }
                    if (mEditPopupWindow != null) {
                        if (selectedCount == 0) {
                            mEditPopupWindow.enabledReName(false);
                            mEditPopupWindow.enabledDel(false);
                        } else if (selectedCount > 1) {
                            mEditPopupWindow.enabledReName(false);
                            mEditPopupWindow.enabledDel(true);
                        } else {
                            mEditPopupWindow.enabledReName(true);
                            mEditPopupWindow.enabledDel(true);
                        }
                    }
                    mDeviceGroup.get(i).setSelected(!mDeviceGroup.get(i).isSelected());
                    if (mDeviceGroup.get(i).isSelected()) {
                        // Adapter positions include header views, so the list index is offset by
                        // the header count; with the one spacer header added in initFragment, list
                        // index 0 maps to adapter position 1. The payload string tells the adapter
                        // which check state to draw for that row.
                        mDeviceGroupAdapter.notifyItemChanged(i + mDeviceGroupAdapter.getHeaderLayoutCount(), "payload_check");
                    } else {
                        mDeviceGroupAdapter.notifyItemChanged(i + mDeviceGroupAdapter.getHeaderLayoutCount(), "payload_dicheck");
                    }
                }
            }
        });

        mDeviceGroupAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
                // A long press starts edit mode only when not already editing and the index is
                // valid.
                if (!isEditor) {
                    if (i >= 0) {
                        isEditor = true;
                        mDeviceGroupAdapter.setEditor(isEditor);
                        mDeviceGroup.get(i).setSelected(true);
                        // The trailing empty entry is dropped while editing, so it can be neither
                        // selected nor dragged; onEditFinish adds it back.
                        if(mDeviceGroup.get(mDeviceGroup.size()-1).getGroupItemData() == null){
                            mDeviceGroup.remove(mDeviceGroup.size()-1);
                        }
                        // Collapses every expanded group before the list is redrawn in edit mode.
                        for(DeviceGroup data : mDeviceGroup){
                            data.setAlreayOpen(false);
                        }
                        mDeviceGroupAdapter.notifyDataSetChanged(); // 重新布局当前的全部item
                        setAppBarColorWhite();

                        showEditPopupWindow();
                        // Tells the parent home fragment that edit mode has started; onEditFinish
                        // sends false.
                        UserHomeFragment.upEdit(getActivity(),true);
                        selectedCount = 1;// 长按一定有选中的
                        // Drag reordering becomes available only from here on, and only when the
                        // list has more than one entry.
                        openSort();
                    }
                }
                return false;
            }
        });

        mDeviceGroupRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mDeviceGroupRV.setAdapter(mDeviceGroupAdapter);
        // First load for the current home; the list is filled later through showDeviceGroupList.
        mDeviceGroupPresenter.getDeviceGroupList(homeID, true);

        // Footer spacer 60dp tall, sized on the inflated root view.
        View placeHolder = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
        placeHolder.findViewById(R.id.placeholderView);
        placeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        60, AApplication.getInstance().getResources().getDisplayMetrics())));
        mDeviceGroupAdapter.addFooterView(placeHolder);
        // Header spacer 24dp tall, sized on its inner placeholderView; this header is the offset
        // added to adapter positions in the click handler.
        View placeHolder2 = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
        View placeHolder2ContentView = placeHolder2.findViewById(R.id.placeholderView);
        placeHolder2ContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, AApplication.getInstance().getResources().getDisplayMetrics())));
        mDeviceGroupAdapter.addHeaderView(placeHolder2);
        // The drag helper is built now but stays detached until openSort.
        initItemTouchHelper();
    }

    private void initItemTouchHelper() {
        DraggableController draggableController = mDeviceGroupAdapter.getDraggableController();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                if (mDeviceGroupAdapter.getData() != null &&
                        mDeviceGroupAdapter.getData().size() >= 2) {// 少于2个无法拖动
                    // 类型为2的条目不可拖动
                    if (mDeviceGroupAdapter.getItemViewType(viewHolder.getAdapterPosition())
                            == 2) {
                        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                    } else {
                        // 上下拖动
                        dragFlags = 3;
                    }
                }
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }
        };
        mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // Links the adapter's drag controller to the helper so dropped items are moved within the
        // adapter data.
        draggableController.enableDragItem(mItemTouchHelper);
        draggableController.setOnItemDragListener(new OnItemDragListener() {
            // Start index and dragged group are kept between drag start and drag end of one
            // gesture.
            public int start = -1;
            public DeviceGroup deviceGroup = null;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Remembers where the drag began and which group is moving, then stops any
                // animation still running on the row so it does not run while dragging.
                start = pos;
                deviceGroup = mDeviceGroup.get(start);
                View view = viewHolder.itemView;
                if (view != null && view.getAnimation() != null) {
                    viewHolder.itemView.clearAnimation();
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                    RecyclerView.ViewHolder target, int to) {
                // 正在拖动过程中
                ALog.d(TAG, "moving to->" + to);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Nothing is saved when no start was recorded or the item was dropped where it
                // began.
                if (start == -1 || start == pos) {
                    return;
                }
                ALog.d(TAG,"drag end pos->" + pos);
                if (pos >= 0) {
                    if(deviceGroup != null) {
                        View view = viewHolder.itemView;
                        if (view != null) {
                            // Replays the edit-mode item animation on the dropped row at its new
                            // position.
                            ItemEditAnimLoadUtils.loadListItemEditAnim(pos, view);
                        }
                        // Sends the moved group and its new index to the presenter; isEdit makes
                        // onEditFinish reload the list afterwards.
                        mDeviceGroupPresenter.deivesGroupSorting(homeID, deviceGroup, pos);
                        isEdit = true;
                    }
                }
            }
        });
    }

    /**
     * Returns the integer value of the first property whose identifier SwitchManager reports as a
     * switch. It returns null for a null or empty list, for no switch property, and when that
     * first switch value does not parse; for example a value of "on" gives null without looking at
     * later switch properties.
     */
    public Integer judgeDeviceStatus(List<BaseDevicePropertyModel> attributeModelList) {
        if(attributeModelList == null || attributeModelList.isEmpty()) {
            return null;
        }
        for(BaseDevicePropertyModel model : attributeModelList) {
            if(model.getIdentifier() != null) {
                if(model.getIdentifier() != null && SwitchManager.hasSwitch(model.getIdentifier())) {
                    try {
                        Integer status = Integer.parseInt(model.getValue());
                        com.aliyun.iot.aep.sdk.log.ALog.d(TAG, "judgeDeviceStatus status:" + status
                                + " arr.identifier:" + model.getIdentifier());
                        return status;
                    } catch (Exception e) {
                    }
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * The popup is created once per edit session with its share and table buttons hidden, then
     * shown over rootView on every call; delete and rename buttons route to doDelDevice and
     * doReNameDevice.
     */
    private void showEditPopupWindow() {
        if (mEditPopupWindow == null) {
            mEditPopupWindow = new HomeListEditPopupWindow(this.getContext());
            mEditPopupWindow.setShareShow(false);
            mEditPopupWindow.setTableShow(false);
            mEditPopupWindow.setEditBtnClickListener(new HomeListEditPopupWindow.EditPopupWindowBtnClickListener() {
                @Override
                public void tableBtnClick() {

                }

                @Override
                public void shareBtnClick() {

                }

                @Override
                public void delBtnClick() {
                    doDelDevice();
                }

                @Override
                public void reNameBtnClick() {
                    doReNameDevice();
                }
            });
        }
        mEditPopupWindow.show(rootView);
    }

    /**
     * Clearing the field after dismissing means the next edit session builds a new popup.
     */
    private void dismissEditPopupWindow() {
        if (mEditPopupWindow != null && mEditPopupWindow.isShowing()) {
            mEditPopupWindow.dismiss();
            mEditPopupWindow = null;
        }
    }

    /**
     * Renames the first selected group in list order; since rename is enabled only when exactly
     * one group is selected, this is normally the only one. The input dialog is pre-filled with
     * the current name.
     */
    private void doReNameDevice() {
        // 找到选中那个设备，然后将name传递过去
        if (mDeviceGroupAdapter == null || mDeviceGroup.size() <= 0) {
            return;
        }
        String name = "";
        DeviceGroup selectedDeviceGroup = null;
        for (DeviceGroup deviceGroup : mDeviceGroup) {
            if (deviceGroup.isSelected()) {
                name = deviceGroup.getGroupItemData().getName();
                selectedDeviceGroup = deviceGroup;
                break;
            }
        }
        if (selectedDeviceGroup == null) {
            ALog.d(TAG, "device group error ");
            return;
        }
        final DeviceGroup finalSelectedDeviceGroup = selectedDeviceGroup;
        new LinkAlertDialog.Builder(getContext())
                .setType(2)
                .setTitle(getResources().getString(R.string.home_remrk_name))
                .setInputHint("")
                .setInput(name)
                .setPositiveButton(getString(R.string.component_save), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        // The input is read before the dialog is dismissed.
                        String inputText = linkAlertDialog.getInputText();
                        linkAlertDialog.dismiss();
                        // With an activity attached, an empty name shows a centred toast and
                        // nothing is sent.
                        if(activity != null) {
                            if (TextUtils.isEmpty(inputText)) {
                                LinkToast.makeText(activity, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                                return;
                            }
                        }
                        // The presenter reports success through renameDeviceGroupSuccess.
                        mDeviceGroupPresenter.deviceGroupRename(homeID, finalSelectedDeviceGroup, inputText);
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void renameDeviceGroupSuccess(DeviceGroup rDevice) {
        // Finds the first group whose element id matches ignoring case and updates only its name
        // locally instead of reloading; isEdit makes onEditFinish fetch fresh data later.
        if (rDevice != null) {
            for (DeviceGroup deviceGroup : mDeviceGroup) {
                if (deviceGroup.getGroupItemData().getElementId().equalsIgnoreCase(rDevice.getGroupItemData().getElementId())) {
                    deviceGroup.getGroupItemData().setName(rDevice.getGroupItemData().getName());
                    break;
                }
            }
            mDeviceGroupAdapter.notifyDataSetChanged();
            isEdit = true;
        }
    }

    /**
     * Gathers every selected group; with none selected it returns without showing the confirmation
     * dialog.
     */
    private void doDelDevice() {
        // 找到所有选中的分组
        if (mDeviceGroupAdapter == null || mDeviceGroup == null || mDeviceGroup.size() <= 0) {
            return;
        }
        List<DeviceGroup> delDevices = new ArrayList<>();
        for (DeviceGroup deviceGroup : mDeviceGroup) {
            if (deviceGroup.isSelected()) {
                delDevices.add(deviceGroup);
            }
        }
        if (delDevices.size() <= 0) {
            return;
        }
        new LinkBottomDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.device_comfirm_delete))
                .setPositiveButton(getResources().getString(R.string.component_ok), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                        // Deletion starts only after confirmation; the presenter reports back
                        // through delDeviceGroupSuccess.
                        mDeviceGroupPresenter.deleteDeviceGroup(homeID, delDevices);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                    }
                })
                .setPositiveButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                .setNegativeButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)).create().show();
    }

    @Override
    public void delDeviceGroupSuccess(List<DeviceGroup> delDevices) {
        // Removes the deleted groups (matched through DeviceGroup's equals) and lowers
        // selectedCount by their number; for example 3 selected with 2 deleted leaves 1. If no
        // groups remain, edit mode is left at once.
        if (delDevices != null && delDevices.size() > 0) {
            mDeviceGroup.removeAll(delDevices);
            selectedCount -= delDevices.size();
            if (mDeviceGroup.size() == 0) {
                onEditFinish();
            }
            mDeviceGroupAdapter.notifyDataSetChanged();
            isEdit = true;
        }
    }

    @Override
    public void showDeviceGroupList(List<DeviceGroup> groupData) {
        // Ignored in edit mode, so a reload cannot wipe the current selection or bring back the
        // trailing empty entry mid-edit.
        if(!isEditor) {
            mDeviceGroup.clear();
            if (groupData != null) {
                mDeviceGroup.addAll(groupData);
                // The trailing empty entry is added only for 1 to 19 groups: 5 groups give 6
                // entries, 20 groups give 20 entries, and 0 groups leave the list empty.
                if(groupData.size() > 0 && groupData.size() < 20){
                    DeviceGroup deviceGroup = new DeviceGroup();
                    mDeviceGroup.add(deviceGroup);
                }
                for (DeviceGroup data : mDeviceGroup) {
                    // The trailing empty entry has no item data and is skipped by this check.
                    if(data.getGroupItemData() != null) {
                        // A group without a master device id asks the presenter to look it up
                        // right away.
                        if (TextUtils.isEmpty(data.getGroupItemData().getMasterDeviceIotId())) {
                            mDeviceGroupPresenter.upDataControlGroupMasterDeviceIotId(data,""); //主设备为空，立即查询一次
                        }
                        // Registers each group's master device and each member device that has an
                        // iot id with the shared DeviceDataCenter.
                        DeviceDataCenter center = DeviceDataCenter.getDeviceDataCenter();
                        if (data != null && data.getGroupItemData() != null && !TextUtils.isEmpty(data.getGroupItemData().getMasterDeviceIotId())) {
                            center.addControlGroupMasterDevice(data.getGroupItemData());
                        }

                        List<DeviceData> deviceDatas = data.getDeviceData();
                        if(deviceDatas != null) {
                            for (DeviceData device : deviceDatas) {
                                if(device != null) {
                                    if (!TextUtils.isEmpty(device.getIotId())) {
                                        center.addDevice(device, true);
                                    }
                                }
                            }
                        }
                    }
                }
                mDeviceGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh(String id) {
        ALog.d(CHILDTAG, "onRefresh");
        // A non-empty id different from the current one becomes the new homeID before reloading;
        // an empty id reloads the current home.
        if (!TextUtils.isEmpty(id) && !id.equals(homeID)) {
            homeID = id;
        }
        if (mDeviceGroupPresenter != null) {
            mDeviceGroupPresenter.getDeviceGroupList(homeID, true);
        }
    }


    @Override
    public void moveToTop() {
        // Scrolls only when the adapter has data to show.
        if (mDeviceGroupRV != null && mDeviceGroupAdapter != null
                && mDeviceGroupAdapter.getData() != null
                && mDeviceGroupAdapter.getData().size() > 0) {
            mDeviceGroupRV.scrollToPosition(0);
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown and hidden only while an activity is attached.
        if (activity != null) {
            LoadingCompact.showLoading(activity, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        }
    }

    @Override
    public void hideLoading() {
        if (activity != null) {
            LoadingCompact.dismissLoading(activity, true);
        }
    }

    @Override
    public void showToast(String message) {
        // Uses the application context rather than the fragment's activity.
        LinkToast.makeText(AApplication.getInstance().getApplicationContext(), message).show();
    }

    @Override
    public void onSelectAll() {
        // Selects every entry and sets the count to the list size; rename stays enabled only when
        // exactly one group exists. The delete button state is not changed here.
        selectedCount = mDeviceGroup.size();
        for (DeviceGroup deviceGroup : mDeviceGroup) {
            deviceGroup.setSelected(true);
        }
        mDeviceGroupAdapter.notifyDataSetChanged();
        if (mEditPopupWindow != null) {
            if(selectedCount>1){
                mEditPopupWindow.enabledReName(false);
            }else{
                mEditPopupWindow.enabledReName(true);
            }
        }
    }

    @Override
    public void onEditFinish() {
        // Restores the app bar colour; if a dark status bar theme cannot be set, the status bar
        // falls back to translucent black.
        setAppBarColor(0);
        if(!StatusBarUtil.setStatusBarDarkTheme(getActivity(),true)) {
            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
        }
        UserHomeFragment.upEdit(getActivity(),false);
        dismissEditPopupWindow();
        isEditor = false;
        mDeviceGroupAdapter.setEditor(isEditor);  //取消编辑模式
        for(DeviceGroup data : mDeviceGroup){
            data.setSelected(false);
        }
        // Adds the trailing empty entry back under the same 1 to 19 rule as showDeviceGroupList,
        // unless the last entry is already an empty one.
        if(mDeviceGroup.size() > 0 && mDeviceGroup.size() < 20
                && mDeviceGroup.get(mDeviceGroup.size() - 1).getGroupItemData() != null){
            mDeviceGroup.add(new DeviceGroup());
        }
        mDeviceGroupAdapter.notifyDataSetChanged();  // 隐藏编辑框

        // Resets selection state and detaches drag reordering; a reload happens only if something
        // changed during this edit session.
        selectedCount = 0;
        closeSort();
        if(isEdit){
            mDeviceGroupPresenter.getDeviceGroupList(homeID, false);
        }
        isEdit = false;
    }

    @Override
    public void homeChenge(String home) {
        super.homeChenge(home);

    }

    @Override
    public void openDevicePanel(final String masterDeviceIotId,final String url, final Bundle data) {

        // A new LoadingController is created for each panel request.
        mBoneHelper = new LoadingController(getActivity());
        if (!mBoneHelper.isCached(url)) {
            mBgaProgressLoadingDialog = new BGAProgressLoadingDialog(getActivity());
            mBgaProgressLoadingDialog.show();

            mBoneHelper.load(url, (TokenCallback) new PanelLoadCallback() {

                @Override
                public void onLoadProgressChange(int percent) {
                    ILog.d(TAG, "onLoadProgressChange: " + percent);
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.setBgaProgressBarProgress(percent);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.dismiss();
                        mBgaProgressLoadingDialog = null;
                    }

                    PluginUnitUtils.OpenDevicePanel(getActivity(), masterDeviceIotId, url, DEVICE_PANEL_REQUEST_CODE, data, "device-panel-custom");
                    mOpenPlane = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    ILog.e(TAG, "onFailure: " + msg);
                    if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                        mBgaProgressLoadingDialog.dismiss();
                        mBgaProgressLoadingDialog = null;
                    }
                    showToast(AApplication.getInstance().getString(R.string.component_load_error));
                }
            });
        } else {
            PluginUnitUtils.OpenDevicePanel(getActivity(), masterDeviceIotId, url, DEVICE_PANEL_REQUEST_CODE, data, "device-panel-custom");
            mOpenPlane = true;
        }
    }



    @Override
    public void onResume() {
        // Clearing the flag first makes the reload happen only once per opened panel.
        super.onResume();
        if(mOpenPlane){
            mOpenPlane = false;
            if(mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.getDeviceGroupList(homeID,true);
            }
        }
    }

    @Override
    public void sortDeviceGroup(DeviceGroup srcData, int position) {
        if (srcData != null) {
            mDeviceGroup.set(position,srcData);
        }
    }

    @Override
    public void updateDeviceGroupItem(int position) {
        // The position is only logged; the whole list is redrawn.
        if (mDeviceGroupAdapter != null) {
            ILog.d(TAG, "updateDeviceItem viewPosition:" + position);
            mDeviceGroupAdapter.notifyDataSetChanged();
        }
    }

    public void closeSort(){
        if(mItemTouchHelper != null){
            // Attaching to null removes drag handling from the RecyclerView.
            mItemTouchHelper.attachToRecyclerView(null);
        }
    }

    public void onUpdateGroupMessageEvent(UpdateGroupMessage updateGroupMessage){
        if(mDeviceGroupPresenter != null) {
            // Shows the loading indicator before a full reload of the groups.
            showLoading();
            mDeviceGroupPresenter.getDeviceGroupList(homeID,true);
        }
    }

    public void onRefreshMyDeviceEvent(RefreshMyDeviceEvent refreshMyDeviceEvent) {
        // Reloads only when a home id is known.
        if (mDeviceGroupPresenter != null && !TextUtils.isEmpty(homeID)) {
            mDeviceGroupPresenter.getDeviceGroupList(homeID,true);
        }
    }

    public void openSort(){
        // Drag is attached only with more than one entry, since a single entry has nothing to
        // reorder.
        if(mItemTouchHelper != null && mDeviceGroup.size() > 1) {
            mItemTouchHelper.attachToRecyclerView(mDeviceGroupRV);
        }
    }

    public void onDeviceCenterMessageEvent(final DeviceCenterMessage deivceCenterMessage) {
        // Type 1 updates a device's online status, 2 its switch properties, 3 its nickname and
        // room, and 4 reloads the whole list; other types are ignored.
        int updataType = deivceCenterMessage.type;
        if (updataType == 1) {
            ALog.d(TAG, "get TYPE_STATUS_CHENGE");
            if (mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.updateDeviceGroupStatus(deivceCenterMessage.deviceData.getIotId(), deivceCenterMessage.deviceData.getStatus());
            }
        } else if (updataType == 2) {
            ALog.d(TAG, "get TYPE_PROPERTY_CHENGE");
            if (mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.updateControlGroupSwitchValue(deivceCenterMessage.deviceData.getIotId(),deivceCenterMessage.deviceData.getPropertyList());
            }
        } else if (updataType == 3) {
            ALog.d(TAG, "get TYPE_ALL_DATA_CHENGE");
            mDeviceGroupPresenter.updateDeviceNickNameAndRoom((deivceCenterMessage.deviceData));
        }else if (updataType == 4) {
            mDeviceGroupPresenter.getDeviceGroupList(homeID,true);
        }
    }
}
