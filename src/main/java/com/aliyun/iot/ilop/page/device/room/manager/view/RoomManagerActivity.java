/*
 * Shows a home's rooms in a RecyclerView and lets the user add, delete and reorder them, or open a
 * room's detail page. Every server call goes through RoomManagerPresenter, and results come back
 * through the IRoomManagerView methods. An Edit bar button switches the list into edit mode, where
 * long-press dragging reorders roomDataList in memory. Pressing the same button, now titled
 * complete, sends the new order only if something moved. Each successful add, delete or sort posts
 * a RoomUpdateMessage for the home on EventBus. Leaving by the back key or the navigation bar sets
 * a result carrying the room count, or no data once the list was reloaded after a detail change.
 */
package com.aliyun.iot.ilop.page.device.room.manager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.manager.adapter.RoomManagerAdapter;
import com.aliyun.iot.ilop.page.device.room.manager.presenter.RoomManagerPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.modules.api.model.RoomModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;

public class RoomManagerActivity extends BaseActivity implements IRoomManagerView {

    public static final String CODE = "device/roomManager";
    /**
     * Result code this screen returns from setResult, and also the code expected back from the
     * room detail page in onActivityResult.
     */
    public static final int UPDATE_ROOM_SUCCESS = 8196;
    /**
     * Request code for the room detail page; onActivityResult only reacts to results carrying it.
     */
    public static final int ROOM_DETAIL_QEQUEST = 8197;

    public UINavigationBar mTopBar;

    public LinkStatusView mLinkStatusView;

    public RecyclerView mRoomRecycle;

    /**
     * Tag that identifies the Edit/complete button, so updateItem can redraw it after its title,
     * action or enabled state changes.
     */
    public final int BARITEMTAG = 10;

    /**
     * True while edit mode is on. It drives the adapter's edit status and whether long-press drag
     * is enabled, and it stops item clicks from opening details.
     */
    public boolean isEdit = false;
    public UINavigationBar.UIBarButtonItem mBarButtonItemEdit;
    public RoomManagerAdapter roomManagerAdapter;
    /**
     * Replaced in showRoomList by the presenter callback's own list, so later fetches, drags, adds
     * and deletes all work on that one shared object.
     */
    public List<RoomData> roomDataList = new ArrayList<>();
    public RoomManagerPresenter mRoomManagerPresenter;
    public String mHomeId;          // 上页面传过来的,homeId
    public String mHomeName;          // 上页面传过来的,homeName
    public UIBarItem.Action mSaveAction;
    public UIBarItem.Action mEditAction;

    /**
     * Set once a room detail result asks for a full reload; from then on setResult returns no room
     * count.
     */
    public boolean mUpdate = false;
    /**
     * Adding is refused once the list holds this many rooms; for example, with 20 rooms the add
     * button only shows a toast.
     */
    public final int ROOM_MAX_NUM = 20;

    /**
     * Set by any drag move and cleared by sortRoomSuccess, so completing edit mode sends the order
     * to the server only when it changed.
     */
    public boolean isMove = false;

    private void initView() {
        mHomeId=getIntent().getStringExtra("HomeId");
        mHomeName=getIntent().getStringExtra("HomeName");
        // The presenter is attached before any request so its callbacks can reach this view. The
        // first list request is issued at the end of initView, once the adapter exists.
        mRoomManagerPresenter = new RoomManagerPresenter();
        mRoomManagerPresenter.attachView(this);

        mTopBar = (UINavigationBar) findViewById(R.id.top_bar);
        mLinkStatusView = (LinkStatusView) findViewById(R.id.link_status_view);
        mRoomRecycle = (RecyclerView) findViewById(R.id.device_room_manager_rv);

        // 设置导航
        mTopBar.setTitle(R.string.device_home_room_management);


        // Completing edit mode: with moved items the order goes to the server, and edit mode ends
        // in sortRoomSuccess when the presenter reports success. Without moves, edit mode ends
        // right away. A failed sort only hides loading and toasts, so edit mode stays on.
        mSaveAction= new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                if (isEdit) {
                    if (isMove){
                        sortList();
                    }else {
                        sortRoomSuccess();
                    }

                }
            }
        };
        // Entering edit mode swaps the same bar item to the complete title and the save action,
        // and updateItem with the tag redraws it.
        mEditAction = new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                if (!isEdit) {
                    isEdit = true;
                    mBarButtonItemEdit.setTitle(getResources().getString(R.string.account_complete));
                    mBarButtonItemEdit.setAction(mSaveAction);
                    mTopBar.updateItem(BARITEMTAG);
                    roomManagerAdapter.setEditStatus(isEdit);
                }
            }
        };
        // 编辑按钮
        mBarButtonItemEdit = new UINavigationBar.UIBarButtonItem(BARITEMTAG, getResources().getString(R.string.home_group_edit), false, mEditAction);
        mTopBar.addItem(mBarButtonItemEdit);

        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                setResult();
            }
        });

        // 设置状态
        mLinkStatusView.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        mLinkStatusView.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry from the error view repeats the list request for the same home.
                mRoomManagerPresenter.getRoomListInfo(mHomeId);
            }
        });
        // 布局
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mRoomRecycle.setLayoutManager(manager);
        // 设置adapter
        roomManagerAdapter = new RoomManagerAdapter(isEdit, roomDataList);
        mRoomRecycle.setAdapter(roomManagerAdapter);

        //房间item点击事件
        roomManagerAdapter.setOnRoomManagerClick(new RoomManagerAdapter.OnRoomManagerClick() {
            @Override
            public void onDeleteRoomClick(View view, final int position) {
                // Negative positions such as RecyclerView.NO_POSITION are ignored, so get() is
                // never called with -1.
                if (position > -1) {
                    showDeleteDialog(roomDataList.get(position).getRoomId());
                }
            }

            @Override
            public void onItemClick(View view,int position) {
                if (position > -1) {
                    // Details open only outside edit mode, using ROOM_DETAIL_QEQUEST so the
                    // outcome comes back to onActivityResult.
                    if (!isEdit) {
                        RoomModel roomModel = roomDataList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("RoomName", roomModel.getName());
                        bundle.putString("RoomImg", roomModel.getBackgroudImage());
                        bundle.putString("RoomId", roomModel.getRoomId());
                        bundle.putString("HomeId", mHomeId);
                        bundle.putString("HomeName", mHomeName);
                        Router.getInstance().toUrlForResult(RoomManagerActivity.this, "ilop://get_room_details",ROOM_DETAIL_QEQUEST,bundle);
                    }
                }
            }
        });
        roomManagerAdapter.setOnRoomCreateClick(new RoomManagerAdapter.OnRoomCreateClick() {
            @Override
            public void onAddRoomClick(View view) {
                // Only clicks on the add-room text view count. At ROOM_MAX_NUM rooms a toast is
                // shown instead of the name dialog.
                if(R.id.device_add_room_tv == view.getId()){
                    if(roomDataList.size()>=ROOM_MAX_NUM)
                    {
                        showToast(getResources().getString(R.string.device_room_up));
                    }else {
                        showSaveRoomDialog();
                    }
                }
            }
        });

        ItemTouchHelper helper = getRecycleTouchHelper();
        helper.attachToRecyclerView(mRoomRecycle);

        // 获取列表数据
        mRoomManagerPresenter.getRoomListInfo(mHomeId);
    }

    /**
     * Collects room ids in the current list order, which drag moves have already applied to
     * roomDataList, and sends them as the new sort.
     */
    private void sortList() {
        List<String> roomIds = new ArrayList<>();
        for (int i = 0; i < roomDataList.size(); i++) {
            roomIds.add(roomDataList.get(i).getRoomId());
        }
        mRoomManagerPresenter.sortRoom(mHomeId,roomIds);
    }


    private ItemTouchHelper getRecycleTouchHelper() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging needs at least two rooms and edit mode; with a single room there is
                // nothing to reorder.
                if(roomDataList.size()<2){
                    return false;
                }
                return isEdit;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                // A row whose position equals the room count lies past the last room. It gets no
                // drag or swipe flags, so it cannot be moved.
                if(position == roomDataList.size()){
                    return makeMovementFlags(0, 0);
                }else {
                    int swipeFlags = 0;
                    // 3 equals ItemTouchHelper.UP | DOWN; swipe stays 0, so onSwiped is not
                    // triggered.
                    int dragFlags = 3;// 上下拖动
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
                                  RecyclerView.ViewHolder targetViewHolder) {

                int fromPosition = srcViewHolder.getAdapterPosition();
                int toPosition = targetViewHolder.getAdapterPosition();

                // 推拽时的交换
                if (fromPosition < toPosition) {
                    // Moving down bubbles the item one step at a time; for example, from 1 to 3 it
                    // swaps (1,2) then (2,3). A target past the last room is clamped to the last
                    // index, so with 4 rooms a drop on position 4 ends at 3.
                    if(toPosition >= roomDataList.size()){
                        toPosition = roomDataList.size() - 1;
                    }
                    for (int i = fromPosition; i < toPosition; i++) {
                        if(i+1 < roomDataList.size()){ // 保护
                            Collections.swap(roomDataList, i, i + 1);
                        }
                    }
                } else {
                    // Moving up bubbles the other way; for example, from 3 to 1 it swaps (3,2)
                    // then (2,1).
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(roomDataList, i, i - 1);
                    }
                }
                // The adapter is told about the move using the possibly clamped target, and isMove
                // records that the order now differs from the server's.
                roomManagerAdapter.notifyItemMoved(fromPosition, toPosition);
                isMove = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // A non-zero state means a drag has started and triggers a 70 ms vibration.
                // Returning to the idle state 0 refreshes the adapter with the reordered list.
                if (actionState != 0) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                } else if (actionState == 0) {
                    roomManagerAdapter.notifyData(roomDataList);
                }

                // The selected holder gets onItemSelected here and onItemClear in clearView when
                // the interaction ends. On the idle call the holder may be null, in which case the
                // instanceof check skips it.
                if (viewHolder instanceof RoomManagerAdapter.RoomManagerViewHolder) {
                    RoomManagerAdapter.RoomManagerViewHolder holder = (RoomManagerAdapter.RoomManagerViewHolder) viewHolder;
                    holder.onItemSelected();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof RoomManagerAdapter.RoomManagerViewHolder) {
                    RoomManagerAdapter.RoomManagerViewHolder holder = (RoomManagerAdapter.RoomManagerViewHolder) viewHolder;
                    holder.onItemClear();

                }
            }
        });
        return helper;
    }

    private void setResult() {
        // Both the back key and the navigation back action end here. After a reload (mUpdate) only
        // the result code is set. Otherwise the room count goes back in a Bundle under RoomData;
        // for example, RoomCnt is 3 for three rooms.
        if (mUpdate) {
            setResult(UPDATE_ROOM_SUCCESS);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("RoomCnt",roomDataList.size());
            Intent intent=new Intent().putExtra("RoomData",bundle);
            setResult(UPDATE_ROOM_SUCCESS,intent);
        }
        finish();
    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog(final String roomId) {
        // Deletion is requested only from the positive button. The list itself changes later in
        // deleteRoomInfo, when the presenter reports success.
        new LinkAlertDialog.Builder(RoomManagerActivity.this)
                .setTitle(getResources().getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getResources().getString(R.string.device_comfirm_delete))
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.component_ok), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
                mRoomManagerPresenter.deleteRoom(mHomeId,roomId);
            }
        }).create().show();
    }

    private void showSaveRoomDialog() {
        LinkAlertDialog dialog = new LinkAlertDialog.Builder(RoomManagerActivity.this)
                .setTitle(getResources().getString(R.string.device_roomname))
                .setInputHint("")
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                String newName = dialog.getInputText();
                // Empty input shows a toast and returns before dismiss, so the dialog stays open
                // for another try.
                if (TextUtils.isEmpty(newName)) {
                    LinkToast.makeText(RoomManagerActivity.this, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                    return;
                }
                dialog.dismiss();
                mRoomManagerPresenter.createRoom(mHomeId,newName);
            }
        })
               .create();
        // The input field is reached through the built dialog, so the 20-character name cap is
        // applied after create() and before show().
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        dialog.getInputEt().setFilters(filters);
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_room_manager);
        initAppBar();
        // 设置导航栏为白色背景
        setAppBarColorWhite();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRoomManagerPresenter.detachView();
        mRoomManagerPresenter.uninitPresenter();
    }

    // 对外方法 ******************************************************************

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(RoomManagerActivity.this, msg).setGravity(Gravity.CENTER).show();
    }

    @Override
    public void showRoomList(List<RoomData> roomDataList) {
        // A null list is ignored. Otherwise the field takes the presenter's list object, the Edit
        // button is enabled only when there is at least one room, and the content view replaces
        // any error view.
        if (null != roomDataList) {
            this.roomDataList = roomDataList;
            roomManagerAdapter.notifyData(this.roomDataList);
            if (this.roomDataList.size() == 0) {
                mBarButtonItemEdit.setEnable(false);
            } else{
                mBarButtonItemEdit.setEnable(true);
            }
            mTopBar.updateItem(BARITEMTAG);
            mLinkStatusView.showContentView();
        }
    }

    @Override
    public void deleteRoomInfo(String roomId) {
        // Only the first room with the matching id is removed. The break leaves the for-each loop
        // right after the removal; continuing would throw ConcurrentModificationException on the
        // next iteration.
        for (RoomData model:roomDataList){
            if(model.getRoomId().equals(roomId)){
                roomDataList.remove(model);
                break;
            }
        }
        roomManagerAdapter.notifyData(this.roomDataList);

        // 通知房间发生变化
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        message.setHomeId(mHomeId);
        EventBus.getDefault().post(message);
    }

    @Override
    public void addRoomInfo(RoomData roomData) {
        // The new room goes to the end, and the Edit button is then enabled because the list is no
        // longer empty.
        roomDataList.add(roomData);
        roomManagerAdapter.notifyData(this.roomDataList);

        // 通知房间发生变化
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        message.setHomeId(mHomeId);
        EventBus.getDefault().post(message);

        mBarButtonItemEdit.setEnable(true);
        mTopBar.updateItem(BARITEMTAG);

    }

    @Override
    public void sortRoomSuccess() {
            // Reached after a successful server sort, or directly when completing without moves.
            // It resets both flags, restores the Edit title and action, and turns off edit status
            // in the adapter.
            isEdit = false;
            isMove = false;
            mBarButtonItemEdit.setTitle(getResources().getString(R.string.home_group_edit));
            mBarButtonItemEdit.setAction(mEditAction);
            mTopBar.updateItem(BARITEMTAG);
            roomManagerAdapter.setEditStatus(isEdit);
            // 通知房间发生变化
            RoomUpdateMessage message = new RoomUpdateMessage();
            message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
            message.setHomeId(mHomeId);
            EventBus.getDefault().post(message);


        // The Edit button stays usable only while rooms exist.
        if(roomDataList.size()==0){
            mBarButtonItemEdit.setEnable(false);
        }else{
            mBarButtonItemEdit.setEnable(true);
        }

        mTopBar.updateItem(BARITEMTAG);
    }

    @Override
    public void showErrorView() {
            // Editing is disabled while the error view is shown; retrying from it reloads the
            // list.
            mBarButtonItemEdit.setEnable(false);
            mTopBar.updateItem(BARITEMTAG);
            mLinkStatusView.showErrorView();
    }


    // 对内方法 ********************************************************************
    @Override
    public void onBackPressed() {
        setResult();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only room detail results with UPDATE_ROOM_SUCCESS are handled. With Update false, the
        // matching room is renamed locally from RoomName. With Update true, the whole list is
        // fetched again, and mUpdate makes the final result carry no room count.
        if(requestCode==ROOM_DETAIL_QEQUEST&&resultCode==UPDATE_ROOM_SUCCESS){
            if(data!=null) {
                Bundle bundle = data.getBundleExtra("RoomData");
                if(bundle!=null){
                    String roomId= bundle.getString("RoomId");
                    String roomName= bundle.getString("RoomName");
                    boolean update=bundle.getBoolean("Update");
                    if(!update){
                        for (RoomData model:roomDataList){
                            if(model.getRoomId().equals(roomId)){
                                model.setName(roomName);
                                break;
                            }
                        }
                        roomManagerAdapter.notifyData(this.roomDataList);
                    }else{
                        mUpdate = true;
                        mRoomManagerPresenter.getRoomListInfo(mHomeId);
                    }
                }
            }
        }
    }
}
