/*
 * Screen for editing one room of a home: it loads the devices already in the room and those that
 * could be added, lets the user move devices between the two lists, reorder the added ones by
 * dragging, and rename the room. Data enters through the presenter's callbacks
 * (getRoomDeviceListSuccess, getNotRoomDeviceListSuccess), which replace or extend the two shared
 * lists that the adapter renders. Every user edit mutates those lists and sets mUpdate, which
 * decides whether leaving shows a save prompt. Saving sends the added devices' iotIds to the
 * presenter; updateDeviceListSuccess then stamps the devices, broadcasts an EventBus message and
 * returns a result bundle to the caller.
 */
package com.aliyun.iot.ilop.page.device.room.detail.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.detail.adapter.RoomAddDeviceAdapter;
import com.aliyun.iot.ilop.page.device.room.detail.presenter.RoomDetailPresenter;
import com.aliyun.iot.ilop.page.device.room.manager.view.RoomManagerActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Implements IRoomDetailView so the presenter attached in initView can push load results, loading
 * state, errors and toasts back into this screen.
 */
public class RoomDetailActivity extends BaseActivity implements IRoomDetailView {
    public static final String CODE = "device/roomDetail";
    public static final String TAG = "RoomDetailActivity";
    public RoomDetailPresenter mRoomDetailPresenter;
    public RecyclerView mDeviceAdd;
    public LinkStatusView mLinkStatusView;
    /**
     * Save action in the top bar; it is enabled only after the device list loads and disabled
     * again by showErrorView, so saving cannot run on an empty, unloaded list.
     */
    public UINavigationBar.UIBarButtonItem mBarButtonItemSave;
    public UINavigationBar mTopBar;
    public RoomData mRoomData = new RoomData();
    /**
     * Tag that identifies the save item inside mTopBar, used by updateItem to redraw it after its
     * enabled state changes.
     */
    public final int BARITEMTAG = 10;
    public String mHomeId;
    public String mHomeName;
    /**
     * True while the two device lists or their order differ from what was last saved; the back
     * paths use it to choose between the save prompt and an immediate return.
     */
    public boolean mUpdate;
    /**
     * Devices currently in the room, in display order; the order is what gets saved.
     * getRoomDeviceListSuccess swaps in a new list object, and every change is pushed to the
     * adapter through notifyData.
     */
    public List<DeviceData> mAddDeviceDataList = new ArrayList<>();
    /**
     * Devices that can be added; removed devices are put at its front, so they appear first.
     */
    public List<DeviceData> mNotAddDeviceDataList = new ArrayList<>();
    /**
     * Maps a sub-device iotId to its gateway's DeviceData, built only from gateways in the
     * not-added list; a hit marks the device as a sub-device that cannot be moved on its own.
     */
    public Map<String, DeviceData> deviceMap = new HashMap<>();
    public RoomAddDeviceAdapter roomAddDeviceAdapter;

    public RoomDetailActivity() {
        mUpdate = false;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Room and home identity come from the launching Intent; a missing HomeId leaves mHomeId
        // null, and later mHomeId.equals calls depend on it being set.
        mRoomData.setRoomId(getIntent().getStringExtra("RoomId"));
        mRoomData.setName(getIntent().getStringExtra("RoomName"));
        mRoomData.setBackgroudImage(getIntent().getStringExtra("RoomImg"));
        mHomeId = getIntent().getStringExtra("HomeId");
        mHomeName = getIntent().getStringExtra("HomeName");
        mRoomDetailPresenter = new RoomDetailPresenter();
        mRoomDetailPresenter.attachView(this);
        mDeviceAdd = findViewById(R.id.rv_device_add);
        mLinkStatusView = findViewById(R.id.link_status_view);
        mTopBar = findViewById(R.id.top_bar);
        mTopBar.setTitle(mRoomData.getName());
        // Navigation back and the hardware back key share the same rule: prompt only when there
        // are unsaved changes.
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                if (mUpdate) {
                    showBootomDialog();
                } else {
                    setResult();
                }
            }
        });
        mBarButtonItemSave = new UINavigationBar.UIBarButtonItem(BARITEMTAG, getResources().getString(R.string.component_save), false, new UIBarItem.Action() {    //保存
            @Override
            public void invoke(View view) {
                // With changes, the ordered iotIds of the added list are sent; success arrives in
                // updateDeviceListSuccess. Without changes, the screen just returns its result.
                if (mUpdate) {
                    List<String> list = new ArrayList<>();
                    for (DeviceData deviceData : mAddDeviceDataList) {
                        list.add(deviceData.getIotId());
                    }
                    mRoomDetailPresenter.updateRoomDevice(mHomeId, mRoomData.getRoomId(), list);
                } else {
                    setResult();
                }
            }
        });
        mLinkStatusView.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        mLinkStatusView.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                // Retry repeats the initial load with the same home and room ids.
                mRoomDetailPresenter.getRoomDeviceListInfo(mHomeId, mRoomData.getRoomId());
            }
        });
        mTopBar.addItem(mBarButtonItemSave);
        // itemTouchHelper is a field initializer, so it already exists here; attaching it lets
        // long-press drags reorder rows.
        itemTouchHelper.attachToRecyclerView(mDeviceAdd);  //接管RecyclerView的滑动事件
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mDeviceAdd.setLayoutManager(mLayoutManager);
        // The adapter gets the same list objects held here, and notifyData is called after each
        // change so that it keeps rendering the current contents.
        roomAddDeviceAdapter = new RoomAddDeviceAdapter(mAddDeviceDataList, mNotAddDeviceDataList,mRoomData.getRoomId(),mHomeId, mRoomData.getName());
        mDeviceAdd.setAdapter(roomAddDeviceAdapter);
        roomAddDeviceAdapter.setOnItemClickListener(new RoomAddDeviceAdapter.OnItemClickListener() {
            @Override
            public void addItemListener(View itemView, int position) {   //未添加设备列表-加号监听
                // The position indexes mNotAddDeviceDataList directly; negative values mean no
                // valid row and are ignored.
                if (position > -1) {
                    DeviceData deviceData = mNotAddDeviceDataList.get(position);
                    // Three cases: a sub-device whose gateway is known and whose home is another
                    // home is refused with a gateway notice; a device already in another home, or
                    // in another room of this home, needs confirmation first; anything else moves
                    // at once. Example: a device with homeId "A" while mHomeId is "B" takes the
                    // confirmation path.
                    if(deviceMap.get(deviceData.getIotId()) != null && !mHomeId.equals(deviceData.getHomeId())) { //子设备
                        showDeviceGateWayDialog(deviceMap.get(deviceData.getIotId()),mHomeName);
                    } else if ((!TextUtils.isEmpty(deviceData.getHomeId()) && !mHomeId.equals(deviceData.getHomeId())) || (!TextUtils.isEmpty(deviceData.getRoomId()) && !deviceData.getRoomId().equals(mRoomData.getRoomId()))) {
                        showDeviceListDialog(position);
                    } else {
                        mNotAddDeviceDataList.remove(position);
                        mAddDeviceDataList.add(deviceData);
                        // Adding a gateway from another home pulls its sub-devices along, so they
                        // are not left behind in the old home. Each inner loop breaks right after
                        // removing, which keeps the for-each iterator from being used on a
                        // modified list.
                        if(deviceData.getNodeType().equals("GATEWAY") && !mHomeId.equals(deviceData.getHomeId())) {  //如果是网关把子设备添加进Room 去掉之前与home的关联
                            List<String> list = deviceData.getSubDeviceIotIdList();
                            if(list != null) {
                                for (String subDeviceIotId : list) {
                                    for (DeviceData device : mNotAddDeviceDataList) {
                                        if (subDeviceIotId.equals(device.getIotId())) {
                                            mNotAddDeviceDataList.remove(device);
                                            mAddDeviceDataList.add(device);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Any successful move marks the room as changed, so leaving will now
                        // prompt.
                        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                        mUpdate = true;
                    }
                }
            }

            @Override
            public void onDeleteItem(View itemView, int position) {  //已添加 移除设备 删除监听
                if (position > -1) {
                    // Here the position indexes mAddDeviceDataList directly.
                    DeviceData deviceData = mAddDeviceDataList.get(position);
                    if(deviceMap.get(deviceData.getIotId()) != null && !mHomeId.equals(deviceData.getHomeId())) { //子设备
                        showDeviceGateWayDialog(deviceMap.get(deviceData.getIotId()), deviceData.getHomeName());
                    } else {
                        // When a gateway belonging to another home is removed, its sub-devices
                        // that are in the room go back to the front of the not-added list with it.
                        // The break after each removal again avoids reusing a stale iterator.
                        if(!mHomeId.equals(deviceData.getHomeId())) {
                            if(deviceData.getNodeType().equals("GATEWAY")) {
                                List<String> list = deviceData.getSubDeviceIotIdList();
                                if(list != null) {
                                    for (String subDeviceIotId : list) {
                                        for (DeviceData device : mAddDeviceDataList) {
                                            if (subDeviceIotId.equals(device.getIotId())) {
                                                mAddDeviceDataList.remove(device);
                                                mNotAddDeviceDataList.add(0, device);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Removed by object, not by position, because the gateway branch above may
                        // already have shifted indices in the list.
                        mAddDeviceDataList.remove(deviceData);
                        mNotAddDeviceDataList.add(0, deviceData);
                        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                        mUpdate = true;
                    }

                }
            }

            @Override
            public void onRoomNameListener(View view) {
                updateRoomDialog();
            }
        });
        // Initial load; its result arrives in getRoomDeviceListSuccess or showErrorView.
        mRoomDetailPresenter.getRoomDeviceListInfo(mHomeId, mRoomData.getRoomId());
    }

    /**
     * Builds the caller's result and closes the screen; every path that leaves the screen goes
     * through here.
     */
    private void setResult() {
        Bundle bundle = new Bundle();
        bundle.putString("RoomName", mRoomData.getName());
        bundle.putString("RoomId", mRoomData.getRoomId());
        bundle.putBoolean("Update", mUpdate);
        // Result code UPDATE_ROOM_SUCCESS carries a bundle under "RoomData" with the room name, id and whether
        // anything changed.
        setResult(RoomManagerActivity.UPDATE_ROOM_SUCCESS, new Intent().putExtra("RoomData", bundle));
        finish();
    }

    /**
     * 退出编辑设备弹框
     */
    private void showBootomDialog() {
        // Three choices: save and leave (the presenter update, which finishes on success), leave
        // without saving, or cancel and stay.
        new LinkBottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips))
                .addItem(getResources().getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(this, R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinkBottomDialog dialog, String text, int which) {
                        List<String> list = new ArrayList<>();
                        for (DeviceData deviceData : mAddDeviceDataList) {
                            list.add(deviceData.getIotId());
                        }
                        mRoomDetailPresenter.updateRoomDevice(mHomeId, mRoomData.getRoomId(), list);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.scene_create_scene_back_back), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        setResult();
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButtonColor(getResources().getColor(R.color.color_custom_action))
                .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        dialog.dismiss();
                    }
                }).setNegativeButtonColor(ContextCompat.getColor(this, R.color.color_custom_action))
                .create().show();
    }

    /**
     * houseName fills the home slot of the message; the device name is the gateway's nickname, or
     * its product name when no nickname is set.
     */
    private void showDeviceGateWayDialog(DeviceData deviceData, String houseName) {
        String deviceName = (deviceData.getNickName() == null) ? deviceData.getProductName() : deviceData.getNickName();
        String describeTV = String.format(getResources().getString(R.string.device_network_device_delete), deviceName, houseName);
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(describeTV)
                .setNegativeButton(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        LinkAlertDialog dialog = builder.create();
        TextView messageTV = dialog.getMessageView();
        messageTV.setTextSize(16);
        messageTV.getPaint().setFakeBoldText(true);
        // Padding of 16dp on top and 13dp at the bottom is converted to pixels for the current
        // screen density before it is applied.
        messageTV.setPadding(0, (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics())), 0, (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics())));
        dialog.show();
    }

    /**
     * 设备已在其他地方 弹框提示
     */
    private void showDeviceListDialog(final int position) {
        final DeviceData deviceData =  mNotAddDeviceDataList.get(position);
        String describe = getResources().getString(R.string.device_move_tips1);
        String deviceName = "";
        // A null room name becomes an empty string so the formatted message never shows "null".
        if(deviceData.getRoomName() == null) {
            deviceName = "";
        } else {
            deviceName = deviceData.getRoomName();
        }
        // For a device in another home the second message is used and the home name is put before
        // the room name, e.g. home "Office" and room "Lab" give "Office Lab".
        if (!mHomeId.equals(deviceData.getHomeId())) {
            describe = getResources().getString(R.string.device_move_tips2);
            deviceName = deviceData.getHomeName()+" "+deviceName;
        }
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(String.format(describe, deviceName))
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_ok), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        // Confirming does the same move as a direct add, including pulling a
                        // foreign gateway's sub-devices along.
                        mNotAddDeviceDataList.remove(position);
                        mAddDeviceDataList.add(deviceData);
                        if(deviceData.getNodeType().equals("GATEWAY") && !mHomeId.equals(deviceData.getHomeId())) {  //如果是网关把子设备添加进Room 去掉之前与home的关联
                            List<String> list = deviceData.getSubDeviceIotIdList();
                            if(list != null) {
                                for (String subDeviceIotId : list) {
                                    for (DeviceData device : mNotAddDeviceDataList) {
                                        if (subDeviceIotId.equals(device.getIotId())) {
                                            mNotAddDeviceDataList.remove(device);
                                            mAddDeviceDataList.add(device);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                        mUpdate = true;
                    }
                });

        LinkAlertDialog dialog = builder.create();
        TextView messageTV = dialog.getMessageView();
        messageTV.setTextSize(16);
        messageTV.getPaint().setFakeBoldText(true);
        messageTV.setPadding(0, (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics())), 0, (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics())));
        dialog.show();
    }

    /**
     * 修改房间名弹框
     */
    private void updateRoomDialog() {
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_roomname))
                .setInputHint("")
                .setInput(mRoomData.getName())
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        String updateName = dialog.getInputText();
                        // An empty name shows a toast and leaves the dialog open; an unchanged
                        // name closes it without a request, so the server is only called for a
                        // real rename.
                        if (TextUtils.isEmpty(updateName)) {
                            LinkToast.makeText(RoomDetailActivity.this, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                        } else {
                            if (!updateName.equals(mRoomData.getName())) {
                                mRoomDetailPresenter.updateRoom(mHomeId, mRoomData.getRoomId(), updateName, mRoomData.getBackgroudImage());
                            }
                            dialog.dismiss();
                        }
                    }
                });
        LinkAlertDialog dialog = builder.create();
        // Limits the room name input to 20 characters.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(20)};
        EditText editText = dialog.getInputEt();
        editText.setFilters(inputFilters);
        dialog.show();
    }

    /**
     * 拖动排序事件
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        // Adapter positions 1 to mAddDeviceDataList.size() are added-device rows, and row p is
        // list index p-1; position 0 and anything past the added list are rejected. Adjacent swaps
        // move one item and shift the ones between: dragging from 1 to 3 swaps indices 0 and 1,
        // then 1 and 2, so the first device ends up third.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition(); //得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition(); //得到目标ViewHolder的position

            if (mAddDeviceDataList.size() > 0 && fromPosition > 0 && fromPosition <= mAddDeviceDataList.size() && toPosition > 0 && toPosition <= mAddDeviceDataList.size()) {
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                        Collections.swap(mAddDeviceDataList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                        Collections.swap(mAddDeviceDataList, i, i - 1);
                    }
                }
                // Only the moved row is animated here; the full rebind happens when the drag ends
                // in onSelectedChanged.
                roomAddDeviceAdapter.notifyItemMoved(fromPosition, toPosition);
                mUpdate = true;
                return true;
            }
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        /**
         * 选择状态改变
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A non-zero state means a drag has started (0 is the idle state): the phone vibrates
            // for 70 ms and the row is highlighted. Returning to 0 rebinds everything from the
            // reordered list.
            if (actionState != 0) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                if (viewHolder instanceof RoomAddDeviceAdapter.RoomAddDeviceViewHolder) {
                    ((RoomAddDeviceAdapter.RoomAddDeviceViewHolder) viewHolder).onItemSelected();
                }
            } else if (actionState == 0) {
                roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
            }
        }

        /**
         * item在拖动完成后复位
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Lets the row undo its drag highlight once the drag ends.
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof RoomAddDeviceAdapter.RoomAddDeviceViewHolder) {
                ((RoomAddDeviceAdapter.RoomAddDeviceViewHolder) viewHolder).onItemClear();
            }
        }

        /**
         * * 判断方向
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only added-device rows may be dragged, up or down (flag value 3 combines UP and
            // DOWN); swipe flags are always 0, so rows never swipe away.
            if (viewHolder != null && mAddDeviceDataList.size() > 0 && viewHolder.getAdapterPosition() > 0 && viewHolder.getAdapterPosition() <= mAddDeviceDataList.size()) {
                return makeMovementFlags(3, 0);
            }
            return makeMovementFlags( 0, 0);
        }

        /**
         * 是否可以拖动
         */
        @Override
        public boolean isLongPressDragEnabled() {
            // With fewer than two added devices there is nothing to reorder, so long-press
            // dragging is turned off.
            if(mAddDeviceDataList.size() < 2) {
                return false;
            }
            return super.isLongPressDragEnabled();
        }

        /**
         * 是否可以侧滑
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }
    });

    /**
     * 获取房间下面的设备列表
     *
     * @param mList
     */
    @Override
    public void getRoomDeviceListSuccess(List<DeviceData> mList, List<DeviceData> list) {
        // A successful load shows the content and enables saving before the lists are replaced.
        mLinkStatusView.showContentView();
        mBarButtonItemSave.setEnable(true);
        mTopBar.updateItem(BARITEMTAG);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // The lists are replaced by the presenter's objects, not copied, so later edits change
        // those lists in place.
        mAddDeviceDataList = mList;
        mNotAddDeviceDataList = list;
        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
        // The gateway lookup is rebuilt from every gateway in the not-added list, mapping each
        // listed sub-device id to that gateway; with an empty list the old map is left as it was.
        if(list != null && list.size() != 0) {
            deviceMap.clear();
            for(DeviceData deviceData : list) {
                if(deviceData.getNodeType().equals("GATEWAY")) {
                    List<String> deviceIds = deviceData.getSubDeviceIotIdList();
                    if (deviceIds != null) {
                        for (String deviceId : deviceIds) {
                            deviceMap.put(deviceId, deviceData);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取没有添加到房间的设备列表
     *
     * @param mList
     */
    @Override
    public void getNotRoomDeviceListSuccess(long page, List<DeviceData> mList) {
        // Appends a further batch of not-added devices to the end of the current list; an empty or
        // null batch only triggers a refresh.
        if (mList != null && mList.size() != 0) {
           mNotAddDeviceDataList.addAll(mList);
        }
        if (mNotAddDeviceDataList == null) {
            mNotAddDeviceDataList = new ArrayList<>();
        }
        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
    }


    /**
     * 编辑房间名称
     *
     * @param name
     */
    @Override
    public void updateNameSuccess(String name) {
        // A rename is already stored on the server when this runs, so the title, adapter header
        // and local model are updated together, and a ROOM_UPDATE message tells other subscribers
        // for this home to refresh. mUpdate is left unchanged.
        mRoomData.setName(name);
        roomAddDeviceAdapter.notifyDataName(name);
        mTopBar.setTitle(name);
        RoomUpdateMessage roomUpdateMessage = new RoomUpdateMessage();
        roomUpdateMessage.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        roomUpdateMessage.setHomeId(mHomeId);
        EventBus.getDefault().post(roomUpdateMessage);
    }

    /**
     * 给房间添加设备
     */
    @Override
    public void updateDeviceListSuccess() {
        // The saved devices are stamped with this room's id and name before they are handed to the
        // shared device store, so other readers see their new room.
        if (mAddDeviceDataList != null && mAddDeviceDataList.size() > 0) {
            for (DeviceData deviceData : mAddDeviceDataList) {
                deviceData.setRoomName(mRoomData.getName());
                deviceData.setRoomId(mRoomData.getRoomId());
            }
        }
        DeviceDataCenter.getDeviceDataCenter().addDeviceList(mAddDeviceDataList, false, mRoomData.getRoomId());
        RoomUpdateMessage roomUpdateMessage = new RoomUpdateMessage();
        roomUpdateMessage.setType(RoomUpdateMessage.TYPE.DEVICE_UPDATE);
        roomUpdateMessage.setHomeId(mHomeId);
        EventBus.getDefault().post(roomUpdateMessage);
        // setResult runs before mUpdate is cleared, so the returned bundle reports Update as true.
        setResult();
        mUpdate = false;
        finish();
    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    /**
     * 加载失败展示页面
     */
    @Override
    public void showErrorView() {
        mLinkStatusView.showErrorView();
        // While the error view shows, saving is disabled; a later successful retry enables it
        // again.
        mBarButtonItemSave.setEnable(false);
    }

    /**
     * 展示toast
     *
     * @param string
     */
    @Override
    public void showToast(String string) {
        LinkToast.makeText(this, string).setGravity(Gravity.CENTER).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_room_detail);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        initAppBar();
        setAppBarColorWhite();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the top-bar back action so both exits follow the same save-prompt rule.
        if (mUpdate) {
            showBootomDialog();
        } else {
            setResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and then detaches this view from it.
        mRoomDetailPresenter.uninitPresenter();
        mRoomDetailPresenter.detachView();
    }
}
