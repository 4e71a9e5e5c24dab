/*
 * Shows a bottom sheet where the user names a new room and picks which devices go into it. Two
 * lists hold the choice: devices to add and devices not added. The adapter draws both, and taps
 * move devices between them. A gateway that belongs to another home carries its sub-devices with
 * it. On start the presenter is asked for the home's info, and the view callback
 * loadUserDeviceList later supplies the devices. Confirming passes the name and the chosen list to
 * the presenter, and the result posts a room update event before the screen closes.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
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
 * View side of the room-creation contract: the presenter drives it through the overridden
 * callbacks, and it calls the presenter for queries and creation.
 */
public class RoomCreateActivity extends BaseActivity implements RoomCreateContract.View {
    public static final String CREATE_ROOM_HOME_ID_KEY = "CREATE_ROOM_HOME_ID_KEY";
    public static final String CREATE_ROOM_HOME_NAME_KEY = "CREATE_ROOM_HOME_NAME_KEY";
    public static final String TAG = "RoomCreate";
    public View createCleanBtn;
    public View createOkBtn;
    public RecyclerView deviceListView;
    public RoomCreateContract.Presenter presenter;
    public RoomCreateAdapter adapter;
    public ImageView mRoomOK;
    /**
     * Devices chosen for the new room. The touch helper treats adapter positions 1 to size as
     * indexes 0 to size-1 of this list, so adapter position 0 is not one of these devices.
     */
    public List<DeviceData> mAddDeviceDataList = new ArrayList<>();
    /**
     * Devices not yet chosen. loadUserDeviceList replaces this reference, so the adapter is always
     * handed both lists through notifyData rather than relying on the references passed to its
     * constructor.
     */
    public List<DeviceData> mNotAddDeviceDataList = new ArrayList<>();
    /**
     * Taken from the launching intent. The click handlers call equals on it, so the extra has to
     * be present.
     */
    public String mHomeId;
    public LinkStatusView mLinkStatusView;

    /**
     * The room name is read from the adapter. An empty or null name only shows a toast; otherwise
     * the presenter gets the name together with the current chosen list, in its dragged order.
     */
    private void doCreateRoom() {
        if (adapter != null) {
            String roomName = adapter.getRoomName();
            if (TextUtils.isEmpty(roomName)) {
                showToast(AApplication.getInstance().getString(R.string.enter_room_name));
            } else {
                presenter.createRoom(roomName, mAddDeviceDataList);
            }
        }
    }


    private void initView() {
        createCleanBtn = findViewById(R.id.room_create_clean_btn);
        createOkBtn = findViewById(R.id.room_create_ok_btn);
        mLinkStatusView = (LinkStatusView) findViewById(R.id.create_room_link_view);

        mRoomOK = (ImageView)findViewById(R.id.iv_room_ok);
        // setImageTintList exists only from API 21, so older devices keep the untinted icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRoomOK.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        createCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCreateRoom();
            }
        });
        mLinkStatusView.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        // Retry repeats the same home query that onCreate issues.
        mLinkStatusView.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                presenter.querHomeInfo(mHomeId);
            }
        });

        mLinkStatusView.setEnabled(false);

        deviceListView = (RecyclerView) findViewById(R.id.create_room_device_list);
        adapter = new RoomCreateAdapter(mAddDeviceDataList, mNotAddDeviceDataList);
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.setAdapter(adapter);

        itemTouchHelper.attachToRecyclerView(deviceListView);

        adapter.setOnItemClickListener(new RoomCreateAdapter.OnItemClickListener() {
            @Override
            public void addItemListener(View add, int position) {
                // Guards against RecyclerView.NO_POSITION (-1), which an item has after it is
                // removed or before layout.
                if (position > -1) {
                    final DeviceData data = mNotAddDeviceDataList.get(position);

                    // deviceMap is keyed by sub-device iotId, so a hit means this device hangs off
                    // a gateway. If it also belongs to another home it cannot be moved alone, and
                    // only an explanatory dialog naming the gateway is shown.
                    if (deviceMap.get(data.getIotId()) != null && !mHomeId.equals(data.getHomeId())) {
                        showDeviceGateWayDialog(deviceMap.get(data.getIotId()), presenter.homeDataGet().getName());
                    } else {
                        // A device bound to another home, or already placed in a room, needs the
                        // user's confirmation before it moves.
                        if ((!TextUtils.isEmpty(data.getHomeId()) && !mHomeId.equals(data.getHomeId())) || !TextUtils.isEmpty(data.getRoomId())) {
                            showDeviceListDialog(position);
                        } else {
                            // A free device moves straight away and is appended to the end of the
                            // chosen list.
                            mNotAddDeviceDataList.remove(position);
                            mAddDeviceDataList.add(data);
                            // A gateway from another home takes its sub-devices along. Each inner
                            // loop removes inside a for-each but breaks at once, so the iterator
                            // is never advanced after the change. Example: gateway G with sub ids
                            // [a, b] gives a chosen list ending in G, a, b.
                            if (data.getNodeType().equals("GATEWAY") && !mHomeId.equals(data.getHomeId())) {
                                List<String> ids = data.getSubDeviceIotIdList();
                                if (ids != null) {
                                    for (String id : ids) {
                                        for (DeviceData d : mNotAddDeviceDataList) {
                                            if (id.equals(d.getIotId())) {
                                                mNotAddDeviceDataList.remove(d);
                                                mAddDeviceDataList.add(d);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                        }
                    }
                }
            }

            @Override
            public void onDeleteItem(View add, int position) {
                if (position > -1) {
                    final DeviceData data = mAddDeviceDataList.get(position);

                    // A sub-device of a gateway from another home cannot be removed on its own.
                    // The dialog names the device's own home here, not the current home.
                    if (deviceMap.get(data.getIotId()) != null && !mHomeId.equals(data.getHomeId())) {
                        showDeviceGateWayDialog(deviceMap.get(data.getIotId()), data.getHomeName());
                    } else {
                        if (!mHomeId.equals(data.getHomeId())) {
                            // Each sub-device is inserted at index 0, so their order reverses.
                            // With sub ids [a, b] and then the gateway, the not-added list starts
                            // G, b, a.
                            if (data.getNodeType().equals("GATEWAY")) {
                                List<String> ids = data.getSubDeviceIotIdList();
                                if (ids != null) {
                                    for (String id : ids) {
                                        for (DeviceData d : mAddDeviceDataList) {
                                            if (id.equals(d.getIotId())) {
                                                mAddDeviceDataList.remove(d);
                                                mNotAddDeviceDataList.add(0, d);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Removed by object rather than by position, because removing sub-devices
                        // can shift the clicked device's index.
                        mAddDeviceDataList.remove(data);
                        mNotAddDeviceDataList.add(0, data);
                        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    }
                }
            }
        });
    }

    /**
     * Maps each sub-device iotId to its gateway. loadUserDeviceList rebuilds it from the fresh
     * device list.
     */
    public Map<String, DeviceData> deviceMap = new HashMap<>();

    private void sendRoomCreateSuccess() {
        RoomUpdateMessage message = new RoomUpdateMessage();
        // Posted to the default EventBus so that subscribers of RoomUpdateMessage reload their
        // room data.
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        EventBus.getDefault().post(message);
    }


    @Override
    public void createRoomFail(boolean isCreate) {
        ALog.d(TAG, "createRoomFail isCreate->" + isCreate);
        // When isCreate is true the update event is still posted, so listeners refresh even though
        // the call reported failure. The screen closes in both cases.
        if (isCreate) {
            sendRoomCreateSuccess();
        }
        finish();
    }

    @Override
    public void createRoomSuccess() {
        // finish only schedules the close, so the event is still posted from this activity.
        finish();
        ALog.d(TAG, "createRoomSuccess");
        sendRoomCreateSuccess();
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void loadUserDeviceList(List<DeviceData> deviceDataList) {
        mLinkStatusView.showContentView();
        // Swaps in the presenter's list and redraws before the gateway map is rebuilt. The chosen
        // list is kept as it is.
        mNotAddDeviceDataList = deviceDataList;
        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
        // The map is cleared only when the new list has entries. A null or empty list leaves the
        // previous mappings in place.
        if (deviceDataList != null && deviceDataList.size() != 0) {
            deviceMap.clear();
            for (DeviceData d : deviceDataList) {
                // getNodeType is compared by calling equals on it, so every device must have a
                // node type.
                if (d.getNodeType().equals("GATEWAY")) {
                    List<String> iotIds = d.getSubDeviceIotIdList();
                    if (iotIds != null) {
                        for (String id : iotIds) {
                            deviceMap.put(id, d);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // With no decor padding, the MATCH_PARENT width really spans the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        ALog.d(TAG,"height->"+height);
        // The sheet is 93% of screen height and anchored to the bottom. For example, a height of
        // 2000 px gives 1860 px.
        lp.height = (int) (0.93 * height);
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        setContentView(R.layout.room_create_activity_layout);
        mHomeId = getIntent().getStringExtra(CREATE_ROOM_HOME_ID_KEY);

        // The views and the adapter are built before the presenter exists. The presenter's first
        // callbacks therefore find the status view and the adapter ready, and the query is sent
        // only after attachView.
        initView();
        presenter = new RoomCreatePresenter();
        presenter.attachView(this);
        presenter.querHomeInfo(mHomeId);
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaching happens before super.onDestroy, while the presenter is still known to be
            // non-null.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showErrorView() {
        mLinkStatusView.showErrorView();
    }


    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }


    @Override
    public void showToast(String toast) {
        LinkToast.makeText(RoomCreateActivity.this, toast).setGravity(Gravity.CENTER).show();
    }


    /**
     * data is the gateway found through deviceMap. Its nickname is used, with the product name as
     * fallback when the nickname is null. The nickname and homeName fill the two placeholders of
     * the format string. Only an acknowledge button is offered, so nothing moves.
     */
    private void showDeviceGateWayDialog(DeviceData data, String homeName) {
        String key;
        String nickName = data.getNickName() == null ? data.getProductName() : data.getNickName();
        key = String.format(getResources().getString(R.string.device_network_device_delete), nickName, homeName);
        LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(key)
                .setNegativeButton(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create();
        TextView textView = dialog.getMessageView();
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        // The top and bottom padding of 16 dp and 13 dp are converted to pixels. At density 3.0
        // that is 48 px and 39 px.
        textView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                getResources().getDisplayMetrics()));
        dialog.show();
    }

    /**
     * Built as a field initializer. Its callbacks read the lists and the adapter only when touches
     * happen, which is after initView has run.
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only rows of chosen devices (adapter positions 1 to size) can be dragged. The value
            // 3 is UP | DOWN in ItemTouchHelper, and the swipe flags are 0, so swiping is off.
            if (viewHolder != null && mAddDeviceDataList.size() > 0 && viewHolder.getAdapterPosition() > 0 && viewHolder.getAdapterPosition() <= mAddDeviceDataList.size()) {
                // drag up and down
                final int dragFlags = 3;
                return makeMovementFlags(dragFlags, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // With fewer than two chosen devices there is nothing to reorder, so a long press does
            // not start a drag.
            if (mAddDeviceDataList.size() < 2) {
                return false;
            }
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            int fromIndex = source.getAdapterPosition();
            int toIndex = target.getAdapterPosition();
            // Both positions must fall on chosen-device rows. The list index is always the adapter
            // position minus one.
            if (mAddDeviceDataList.size() > 0 && fromIndex > 0 && fromIndex <= mAddDeviceDataList.size() && toIndex > 0 && toIndex <= mAddDeviceDataList.size()) {
                if (fromIndex < toIndex) {
                    // Adjacent swaps shift the block by one. Moving position 1 to 3 swaps indexes
                    // (0,1) and then (1,2), which leaves the dragged item at index 2 and the
                    // others shifted up.
                    for (int i = fromIndex - 1; i < toIndex - 1; i++) {
                        Collections.swap(mAddDeviceDataList, i, i + 1);
                    }
                } else {
                    for (int i = fromIndex - 1; i > toIndex - 1; i--) {
                        Collections.swap(mAddDeviceDataList, i, i - 1);
                    }
                }

                // Only the moved rows are animated with adapter positions here. The full redraw
                // happens once the drag ends.
                adapter.notifyItemMoved(fromIndex, toIndex);
                return true;

            }
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state (a drag starting) gives a 70 ms buzz. Returning to idle (0) calls
            // notifyData so the adapter matches the reordered list.
            if (actionState != 0) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            } else
                if (actionState == 0) {
                    adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                }

        }

    });


    /**
     * tips1 covers a device in another room of this home. tips2 covers a device from another home,
     * and the home name is prefixed to the room name, with a null room name treated as empty.
     * Confirming moves the device the same way a direct add does.
     */
    private void showDeviceListDialog(final int position) {
        final DeviceData deviceData = mNotAddDeviceDataList.get(position);
        String key = getResources().getString(R.string.device_move_tips1);
        String roomName = deviceData.getRoomName() == null ? "" : deviceData.getRoomName();
        if (!mHomeId.equals(deviceData.getHomeId())) {
            key = getResources().getString(R.string.device_move_tips2);
            roomName = deviceData.getHomeName() + " " + roomName;
        }
        LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(String.format(key, roomName))
                .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_ok), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        // Uses the position captured when the dialog opened. The list must not
                        // change while the dialog is showing, or this removes a different row.
                        mNotAddDeviceDataList.remove(position);
                        mAddDeviceDataList.add(deviceData);
                        // A gateway from another home again takes along any of its sub-devices
                        // found in the not-added list.
                        if (deviceData.getNodeType().equals("GATEWAY") && !mHomeId.equals(deviceData.getHomeId())) {
                            List<String> ids = deviceData.getSubDeviceIotIdList();
                            if (ids != null) {
                                for (String id : ids) {
                                    for (DeviceData d : mNotAddDeviceDataList) {
                                        if (id.equals(d.getIotId())) {
                                            mNotAddDeviceDataList.remove(d);
                                            mAddDeviceDataList.add(d);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    }
                })
                .create();
        TextView textView = dialog.getMessageView();
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                getResources().getDisplayMetrics()));
        dialog.show();
    }
}
