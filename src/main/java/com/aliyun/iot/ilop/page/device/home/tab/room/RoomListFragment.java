/*
 * Shows the rooms of one home in a RecyclerView and lets the user switch a room's devices on or
 * off, open a room's detail or the create-room screen, and enter an edit mode to select, rename,
 * delete and reorder rooms. initFragment builds the view and a presenter and asks it for the rooms
 * of homeID; the presenter answers through loadRoomList, delRoomSuccess and moveToTop. Edit mode
 * starts when a real room is dragged, shows a popup whose delete and rename buttons call back into
 * this class, and ends in doEditFinish. Selection lives in each RoomData's check flag. EventBus
 * handlers, registered on resume and removed on destroy, rerun the room query for certain events.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.home.tab.room.create.RoomCreateActivity;
import com.aliyun.iot.ilop.page.device.home.tab.room.detail.RoomDetailInfoActivity;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.SimpleItemAnimator;

public class RoomListFragment extends UserHomeTabFragment implements RoomListContract.View{

    /**
     * Used as the log tag in onRefresh.
     */
    public static final String CHILDTAG = "TabFragment-Room";

    public RoomListContract.Presenter presenter;

    public RoomListAdapter adapter;

    public RecyclerView roomListRecView;

    /**
     * Guards the EventBus registration. onResume can run many times, so without this flag the
     * handlers would be registered again on every resume.
     */
    public boolean isEventBus;

    /**
     * Created lazily in showEditPopupWindow and set back to null when dismissed. Several methods
     * treat "non-null and showing" as the test for whether edit mode is active.
     */
    public HomeListEditPopupWindow homeListEditPopupWindow;

    public RoomListFragment(){
        isEventBus = false;
    }

    /**
     * The handler method names are passed as strings. Each must match a public method below by
     * both name and parameter type.
     */
    private void initEventBus(){
        if(!isEventBus){
            isEventBus = true;
            EventBus.getDefault().register(this, "onRoomUpDataEvent", RoomUpdateMessage.class);
            EventBus.getDefault().register(this, "onRefreshMyDeviceEvent", RefreshMyDeviceEvent.class);
            EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class);
            EventBus.getDefault().register(this, "deviceStatusRefresh", DeviceStatusMessage.class);
        }
    }

    /**
     * A single unregister call removes all four handlers registered in initEventBus.
     */
    private void cleanEvnetBus(){
        if(isEventBus) {
            isEventBus = false;
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getTabTitle() {
        return AApplication.getInstance().getString(R.string.room);
    }

    @Override
    public int fragmentLayoutIDGet() {
        return R.layout.home_tab_room_list_fragment_layout;
    }

    @Override
    public void initFragment() {

        // The view must exist before the query runs, because loadRoomList uses roomListRecView.
        initView();
        presenter = new RoomListPresenter();
        presenter.attachView(this);
        presenter.roomListQuery(homeID);
    }

    @Override
    public void fragmentReLoad() {
        super.fragmentReLoad();
        if(presenter != null){
            // Reattaches the existing presenter so its callbacks reach this view again. No new
            // query is issued here.
            presenter.attachView(this);
        }
    }

    private void initView(){
        // Change animations are turned off so the payload-based notifyItemChanged calls in
        // doCheckClick redraw a row in place instead of crossfading it.
        roomListRecView = rootView.findViewById(R.id.room_recycler_view);
        ((SimpleItemAnimator)roomListRecView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void showEditPopupWindow(){
        // The popup is built once per edit session. Its share and table options are hidden, so
        // only delete and rename are routed back here.
        if(homeListEditPopupWindow == null) {

            homeListEditPopupWindow = new HomeListEditPopupWindow(getContext());

            homeListEditPopupWindow.setShareShow(false);
            homeListEditPopupWindow.setTableShow(false);

            homeListEditPopupWindow.setEditBtnClickListener(new HomeListEditPopupWindow.EditPopupWindowBtnClickListenerImp() {
                @Override
                public void delBtnClick() {
                    super.delBtnClick();
                    doDelRoom();
                }

                @Override
                public void reNameBtnClick() {
                    super.reNameBtnClick();
                    doUpDataRoomName();
                }
            });
        }
        homeListEditPopupWindow.show(rootView);
    }

    private void dismissEditPopupWindow(){
        if(homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()){
            homeListEditPopupWindow.dismiss();
            // Setting the field to null makes the next showEditPopupWindow build a fresh popup
            // with its listener.
            homeListEditPopupWindow = null;
        }
    }

    //打开创建房间界面
    private void openCreateRoom(){
        Intent in = new Intent(getActivity(), RoomCreateActivity.class);
        in.putExtra("CREATE_ROOM_HOME_ID_KEY", homeID);
        startActivity(in);
    }

    private void doUpDataRoomName(){
        // Only the first checked room is renamed. editPopupWindowBtnEnChenge enables the rename
        // button only when exactly one room is checked.
        List<RoomData> checkedList = getAllCheckedRoomList();
        if(checkedList != null && checkedList.size() > 0) {
            RoomData data = checkedList.get(0);
            LinkAlertDialog dialog = new LinkAlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.device_roomname))//设置弹窗标题
                    .setInput(data.getName())
                    .setType(2)
                    .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.component_save), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            dialog.dismiss();
                            // The input text is read after dismiss, from the same dialog instance.
                            String name = dialog.getInputText();
                            if(TextUtils.isEmpty(name)){//设置不能为空
                                showToast(AApplication.getInstance().getString(R.string.scene_input_cannot_be_empty));

                            }else {
                                // An unchanged name skips the presenter call. The room's
                                // background image is passed along so that a rename keeps it.
                                if(name.equals(data.getName())){
                                    ALog.d("TabFragment", "name equals ");
                                }else{
                                    presenter.upDataRoomName(data.getRoomId(), name, data.getBackgroudImage());
                                }
                            }
                        }
                    }).create();

            //设置输入框可输入的字符数。
            InputFilter[] filters ={new InputFilter.LengthFilter(20)};
            // The input is capped at 20 characters.
            dialog.getInputEt().setFilters(filters);
            dialog.show();
        }
    }

    //响应编辑界面的删除按钮
    private void doDelRoom(){
        List<RoomData> delList = getAllCheckedRoomList();
        // The list may be empty. The delete button is disabled in that case by
        // editPopupWindowBtnEnChenge.
        presenter.delRoom(delList);
    }

    //私有
    private List<RoomData> getAllCheckedRoomList(){
        // Rows with an empty room id are the create-room entries, which the item click handler
        // routes to openCreateRoom, so they are never collected. Example: [A checked, B unchecked,
        // entry without id] gives [A].
        List<RoomData> checkedList = new ArrayList<>();
        if(adapter != null && adapter.getData()!= null && adapter.getData().size()>0){
            for(RoomData data : adapter.getData()){
                if(data.isCheck() && !TextUtils.isEmpty(data.getRoomId())){
                    checkedList.add(data);
                }
            }
        }
        return checkedList;
    }

    private void resetCheck(){
        // Only real rooms are unchecked. The adapter is assumed to exist, which holds for
        // doEditFinish, the only caller.
        if(adapter.getData() != null && adapter.getData().size()>0) {
            for (RoomData dataTemp : adapter.getData()) {
                if (!TextUtils.isEmpty(dataTemp.getRoomId())) {
                    dataTemp.setCheck(false);
                }
            }
        }
    }

    /**
     * Undoes edit mode step by step: it scrolls to the top, restores the bar colours, leaves
     * editor mode and clears the checks. If the dark status bar can't be set, it falls back to a
     * fixed translucent colour. Closing the popup last also makes the popup-guarded handlers
     * ignore further input.
     */
    private void doEditFinish(){
        roomListRecView.scrollToPosition(0);
        setAppBarColor(0);
        if(!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
        }
        adapter.setEditor(false);
        resetCheck();
        adapter.notifyDataSetChanged();

        dismissEditPopupWindow();
    }

    @Override
    public void delRoomSuccess() {
        // After a delete, the popup buttons are recomputed from whatever checks remain.
        editPopupWindowBtnEnChenge(getAllCheckedRoomList());
    }

    //私有
    private void doItemLongClick(RoomData data){
        // Reached from the drag-start listener rather than a click listener. It checks the dragged
        // room, turns on editor mode, shows the popup and tells UserHomeFragment that editing has
        // begun.
        ALog.d("TabFragment", "长按操作");
        data.setCheck(true);
        adapter.setEditor(true);
        adapter.notifyDataSetChanged();
        setAppBarColorWhite();
        showEditPopupWindow();
        UserHomeFragment.upEdit(getActivity(),true);
        ALog.d("EventMessage", "send open edit message ");
    }

    //编辑操作项目选择
    private void doCheckClick(RoomData data, int position){
        // Acts only while the edit popup is showing. Positions are shifted by the header count
        // because notifyItemChanged uses adapter positions. Example: data position 0 with the one
        // header added in loadRoomList refreshes adapter item 1.
        if(homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing() && adapter != null){
            if(!data.isCheck()){
                data.setCheck(true);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(), "payload_check");
            }else {
                data.setCheck(false);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(), "payload_dicheck");
            }

            editPopupWindowBtnEnChenge(getAllCheckedRoomList());
        }
    }

    //响应点击了关闭按钮
    private void doSwitchOFF(String roomId){
        // Both switch handlers need a network connection. They give a 100 ms vibration and then
        // ask the presenter to switch the room; offline, they only show a toast.
        if (NetworkUtils.isNetworkConnected()) {
            VibrateUtil.vibrate(getActivity(), 100L);
            presenter.doSwitch(false, roomId);
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    //响应点击了打开按钮
    private void doSwitchON(String roomId){
        if (NetworkUtils.isNetworkConnected()) {
            VibrateUtil.vibrate(getActivity(), 100L);
            presenter.doSwitch(true, roomId);
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    /**
     * Button rules: no room checked disables every button, one room enables rename and delete, and
     * two or more enable delete only. Nothing happens unless the popup is showing.
     */
    public void editPopupWindowBtnEnChenge(List<RoomData> list) {
        if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
            if (list == null || list.isEmpty()) {
                //所有按钮都是灰色不可选中
                homeListEditPopupWindow.enabledAll(false);
            } else {
                //选中多个重命名按钮是灰的
                if (list.size() > 1) {
                    homeListEditPopupWindow.enabledReName(false);
                } else {
                    //选中一个亮起重命名按钮
                    homeListEditPopupWindow.enabledReName(true);
                }
                //选中后都亮起删除键
                homeListEditPopupWindow.enabledDel(true);
            }
        }
    }

    @Override
    public void moveToTop() {
        // Scrolls only when there is at least one row to show.
        if(roomListRecView != null && adapter != null && adapter.getData()!= null && adapter.getData().size()>0) {
            roomListRecView.scrollToPosition(0);
        }
    }

    @Override
    public void loadRoomList(final List<RoomData> roomDataList) {

        // The first call builds the adapter, listeners, header, footer and drag support. Later
        // calls take the else branch and only refresh the existing adapter.
        if(adapter == null) {

            adapter = new RoomListAdapter(roomDataList);

            roomListRecView.setLayoutManager(new LinearLayoutManager(getContext()));
            roomListRecView.setAdapter(adapter);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    // The switch buttons respond only outside edit mode, and the check button only
                    // inside it.
                    if(view.getId() == R.id.room_switch_on_btn  &&  !(RoomListFragment.this.adapter.isEditor())){
                        doSwitchON(RoomListFragment.this.adapter.getItem(position).getRoomId());
                    }else if(view.getId() == R.id.room_switch_off_btn  &&  !(RoomListFragment.this.adapter.isEditor())){
                        doSwitchOFF(RoomListFragment.this.adapter.getItem(position).getRoomId());
                    }else if(view.getId() == R.id.room_list_check_btn  &&  RoomListFragment.this.adapter.isEditor()){
                        doCheckClick(RoomListFragment.this.adapter.getData().get(position), position);
                    }
                }
            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                        // With no data at all, any tap opens the create-room screen.
                        if (RoomListFragment.this.adapter.getData() == null || RoomListFragment.this.adapter.getData().size() == 0) {
                            openCreateRoom();
                            return;
                        }
                        // A row without a room id opens the create screen outside edit mode. In
                        // edit mode such rows do nothing.
                        if (TextUtils.isEmpty(roomDataList.get(position).getRoomId()) && !RoomListFragment.this.adapter.isEditor()) {
                            openCreateRoom();
                            return;
                        }
                        if (!TextUtils.isEmpty(roomDataList.get(position).getRoomId())) {
                            if (!RoomListFragment.this.adapter.isEditor()) {
                                Intent in = new Intent(getActivity(), RoomDetailInfoActivity.class);
                                in.putExtra("HOME_ID_KEY", homeID);
                                // The cast requires RoomData to implement Parcelable; otherwise
                                // this line throws ClassCastException.
                                in.putExtra("ROOM_DETAIL_DATA_KEY", (Parcelable) roomDataList.get(position));
                                startActivity(in);
                            } else {
                                doCheckClick(RoomListFragment.this.adapter.getData().get(position), position);
                            }
                        }
                }
            });

            View footerView =  LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
            footerView.findViewById(R.id.placeholderView);
            // Adds a 60 dp blank footer. applyDimension converts dp to pixels, so at a density of
            // 2.0 this is 120 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, AApplication.getInstance().getResources().getDisplayMetrics()));
            footerView.setLayoutParams(params);
            adapter.addFooterView(footerView);

            View heardView =  LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
            View topPlaceholderView = heardView.findViewById(R.id.placeholderView);
            // Adds a 9 dp blank header. It is the single header counted by getHeaderLayoutCount in
            // doCheckClick.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, AApplication.getInstance().getResources().getDisplayMetrics()));
            topPlaceholderView.setLayoutParams(params2);
            adapter.addHeaderView(heardView);

            DraggableController draggableController = adapter.getDraggableController();
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController){
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // With fewer than two rows there is nothing to reorder, so dragging is
                    // disabled entirely.
                    if(RoomListFragment.this.adapter.getData()!=null && RoomListFragment.this.adapter.getData().size()>=2) {
                        // 类型 2 的条目不可拖动
                        if(RoomListFragment.this.adapter.getItemViewType(viewHolder.getAdapterPosition()) == 2){
                            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                        }else {
                            // 3 = 上下拖动
                            return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
                        }
                    }else{
                        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                    }
                }
            };

            // The same helper is attached to the list and handed to the adapter's drag controller,
            // so drag events flow into the listener below.
            ItemTouchHelper itemDragHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemDragHelper.attachToRecyclerView(roomListRecView);

            draggableController.enableDragItem(itemDragHelper);

            draggableController.setOnItemDragListener(new OnItemDragListener() {

                // Holds the position where the current drag began; -1 means no drag has started.
                private int start = -1;

                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                    start = pos;

                    if(viewHolder.itemView != null && viewHolder.itemView.getAnimation() != null){
                        // Clears any running edit animation before the drag so it doesn't fight
                        // the drag movement.
                        viewHolder.itemView.clearAnimation();
                    }

                    // Starting a drag on a real room outside edit mode enters edit mode, so the
                    // drag works as the long-press gesture.
                    if(!adapter.isEditor() && RoomListFragment.this.adapter.getData()!=null && RoomListFragment.this.adapter.getData().size()>0 && !TextUtils.isEmpty(RoomListFragment.this.adapter.getData().get(pos).getRoomId())) {
                        doItemLongClick(adapter.getData().get(pos));
                    }
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                    ALog.d("TabFragment", "moving to->" + to);
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    // If the row landed somewhere new, the edit animation is reapplied and the
                    // presenter is told the new order. Example: start 2 and end 0 calls
                    // roomReOrder with the id of the row now at 0 and position 0. A drop in the
                    // same place only reapplies the animation.
                    if(start != -1 && start != pos && pos >= 0){
                        ALog.d("TabFragment", "drag end pos->" + pos);
                        if(viewHolder.itemView != null && viewHolder.itemView.getAnimation() == null) {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(pos, viewHolder.itemView);
                        }
                        presenter.roomReOrder(homeID, RoomListFragment.this.adapter.getItem(pos).getRoomId(), pos);
                    }else if(pos >= 0){
                        if(viewHolder.itemView != null && viewHolder.itemView.getAnimation() == null) {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(pos, viewHolder.itemView);
                        }
                    }
                }
            });
        }else{
            // The list is refreshed unless edit mode is on and the new list is empty. In that case
            // edit mode is closed, and UserHomeFragment is told, since no rooms are left to edit.
            if((!adapter.isEditor())||(roomDataList != null && !roomDataList.isEmpty())) {
                adapter.notifyDataSetChanged();
            }else{
                doEditFinish();
                UserHomeFragment.upEdit(getActivity(),false);
            }
        }
    }

    @Override
    public void onSelectAll() {
        // Delegates to onClickAll with true, which checks every real room.
        onClickAll(true);
    }

    /**
     * With isAll true every real room is checked; with false every check is cleared. Create-room
     * entries are skipped either way. Nothing happens unless the edit popup is showing.
     */
    public void onClickAll(boolean isAll) {
        ALog.e("TabFragment", "全选");
        if(adapter != null && homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()){
            if(isAll){
                for(RoomData dataTemp : adapter.getData()) {
                    if (!TextUtils.isEmpty(dataTemp.getRoomId())) {
                        dataTemp.setCheck(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }else{
                for(RoomData dataTemp : adapter.getData()){
                    if(!TextUtils.isEmpty(dataTemp.getRoomId())) {
                        dataTemp.setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // The popup buttons follow the new selection; for example, select-all over three rooms
            // leaves only delete enabled.
            editPopupWindowBtnEnChenge(getAllCheckedRoomList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEditFinish(){
        // Delegates to onClickFinish, which performs the common exit from edit mode.
        onClickFinish();
    }

    public void onClickFinish() {
        ALog.e("TabFragment", "完成");
        doEditFinish();
    }

    @Override
    public void onRefresh(String homeId){
        ALog.d(CHILDTAG, "onRefresh");
        // A non-empty id that differs from the current one replaces homeID before the query. An
        // empty id keeps the current home.
        if(!TextUtils.isEmpty(homeId) && !homeId.equals(homeID)){
            homeID = homeId;
        }
        if(presenter != null) {
            presenter.roomListQuery(homeID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here pairs with the isEventBus flag, so repeated resumes register only once.
        initEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(presenter != null){
            // The presenter is detached before unregistering, so its later callbacks no longer
            // reach this fragment.
            presenter.detachView();
        }

        cleanEvnetBus();
    }

    public void onRoomUpDataEvent(RoomUpdateMessage message){
        // Only room and device updates trigger a requery; other message types are ignored.
        if(message.getType() == RoomUpdateMessage.TYPE.ROOM_UPDATE || message.getType() == RoomUpdateMessage.TYPE.DEVICE_UPDATE){
            ALog.d("TabFragment", "room list get room updataMessage");
            if(presenter != null) {
                presenter.roomListQuery(homeID);
            }
        }
    }

    /**
     * 收到刷新Event事件触发刷新
     *
     * @param event event
     */
    public void onRefreshMyDeviceEvent(RefreshMyDeviceEvent event) {
        // Skipped until a presenter and a home id exist. Removing the sticky event stops it from
        // being delivered again to later sticky subscribers.
        if (null != presenter && !TextUtils.isEmpty(homeID)) {
            ALog.d("EventMessage", "room onRefreshMyDeviceEventt");
            EventBus.getDefault().removeStickyEvent(event);
            presenter.roomListQuery(homeID);
        }
    }

    @Override
    public void homeChenge(String newId) {
        super.homeChenge(newId);
    }

    public void onDeviceCenterMessageEvent(DeviceCenterMessage event){

        int type = event.type;
        // Only event types 1 and 5 trigger a requery, and only while a network connection is
        // available.
        if (type == 1 || type == 5) {
            ALog.d("TabFragment", "get TYPE_STATUS_CHENGE|TYPE_LOCAL_STATUS_CHENGE");
            if (NetworkUtils.isNetworkConnected()) {
                if(presenter != null) {
                    presenter.roomListQuery(homeID);
                }
            }
        }
    }


    public void deviceStatusRefresh(DeviceStatusMessage event) {

        // Only unbind events are acted on, and only when the adapter exists and a presenter is
        // attached.
        if (event != null && "Unbind".equals(event.bindType)) { // 移除设备
            // 编辑模式下不刷新列表
            if (adapter != null && !adapter.isEditor()) {
                if (presenter != null) {
                    presenter.roomListQuery(homeID);
                }
            }
        }
    }
}
