/*
 * Screen for choosing which device switch properties appear in a widget grid of at most eight
 * devices, each carrying at most five switches. onCreate wires both views, then AppWidgetPresenter
 * loads the saved widgets into addedDeviceSnapshot through delegate, and refresh asks the
 * DeviceWidgetContract presenter for page 1 of candidate devices, which showData puts into the
 * expandable list while resetting the grid to the snapshot. Clicking a group fetches that device's
 * switches once, and clicking a child toggles the switch and mirrors it into the grid as a
 * one-device copy. recycleBin holds devices deleted from the grid before their switches were
 * loaded, so those switches arrive unchecked. Saving uploads the grid, then passes the list to a
 * service, a broadcast and the activity result before finishing.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.adapter.DeviceListAdapter;
import com.aliyun.iot.ilop.page.mine.appwidget.adapter.EditableDeviceWidgetAdapter;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.PropertyBean;
import com.aliyun.iot.ilop.page.mine.appwidget.service.SmallComponentControlDeviceService;
import com.aliyun.iot.ilop.page.mine.view.XExpandableListView;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DeviceWidgetActivity extends BaseActivity implements DeviceWidgetContract.View {

    public static final String TAG = "DeviceWidgetActivity";
    public static final String ARGS_DEVICES = "ARGS_DEVICES";

    /**
     * Span count of the grid's GridLayoutManager, so each row of the added-device grid holds four
     * cells.
     */
    public final static int GRID_ROW_COUNT = 4;
    /**
     * Caps the grid at eight devices in onChildClick, and is also the page size for the initial
     * loadDeviceWidgets call; updateNumberIndicator writes the same limit as a literal 8.
     */
    public final static int MAX_WIDGETS_COUNT = 8;
    /**
     * Per-device switch limit: a switch can be checked only while fewer than five of that device's
     * switches are already checked.
     */
    public final static int MAX_SWITCH_COUNT = 5;
    /**
     * Request code used by start, so the caller can match the RESULT_OK intent set in
     * devicesUploaded.
     */
    public final static int REQUEST_CODE_DEVICE_WIDGET_UPDATED = 0x1234;

    public UINavigationBar navigationBar;
    public TextView tvDeviceNum;
    public LinkStatusView statusView;
    public XExpandableListView listView;
    public UINavigationBar.UIBarButtonItem saveItem;

    public DeviceListAdapter notAddedAdapter;
    public EditableDeviceWidgetAdapter addedAdapter;
    /**
     * Devices removed from the grid while their candidate entry had no switch list yet;
     * equals-based checks keep it free of duplicates.
     */
    public List<AppWidgetDevice> recycleBin = new ArrayList<>();

    /**
     * Removes the grid entry at the clicked position, then looks up the same device in the
     * candidate list by iotId to undo its checked switches there.
     */
    public final EditableDeviceWidgetAdapter.OnDeleteDeviceListener onDeleteDeviceListener = new EditableDeviceWidgetAdapter.OnDeleteDeviceListener() {
        @Override
        public void onDeleteDevice(int position) {
            AppWidgetDevice device = addedAdapter.getData().remove(position);
            if (device != null) {
                addedAdapter.notifyDataSetChanged();

                int index = -1;
                // 如果被删除的 device 在未添加的添加列表中存在，取消相应的 switchBean 的选中状态
                for (int i = 0; i < notAddedAdapter.getData().size(); i++) {
                    if (device.getIotId().equals(notAddedAdapter.getData().get(i).getIotId())) {
                        index = i;
                        break;
                    }
                }
                // If the device is not in the loaded candidate pages, index stays -1 and nothing
                // beyond the grid removal happens.
                if (-1 != index) {
                    ArrayList<PropertyBean> switchList = notAddedAdapter.getData().get(index).getSwitchList();
                    // With switches already loaded they can be unchecked directly; otherwise the
                    // device goes to recycleBin so that propertiesUpdated clears the checks when
                    // the switches are fetched later.
                    if (switchList != null && !switchList.isEmpty()) {
                        for (PropertyBean bean : switchList) {
                            bean.setCheck(false);
                        }
                        notAddedAdapter.getData().get(index).setSwitchList(switchList);
                        notAddedAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // 如果为空
                        addToRecycleBin(device);
                    }
                }
            }
        }
    };

    /**
     * Adds the device only if no equal entry is already present, keeping a single copy per device.
     */
    private void addToRecycleBin(AppWidgetDevice device) {
        boolean exist = false;
        for (int i = 0; i < recycleBin.size(); i++) {
            if (recycleBin.get(i).equals(device)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            recycleBin.add(device);
        }
    }

    /**
     * Removes the first equal entry, if any; called when a switch of the device is added back to
     * the grid.
     */
    private void removeFromRecycleBin(AppWidgetDevice device) {
        int index = -1;
        for (int i = 0; i < recycleBin.size(); i++) {
            if (recycleBin.get(i).equals(device)) {
                index = i;
                break;
            }
        }

        if (-1 != index) {
            recycleBin.remove(index);
        }

    }

    /**
     * Toggles one switch of a candidate device and keeps the grid in step: the grid holds a copy
     * of the device whose switch list contains only the checked switches.
     */
    public final ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            AppWidgetDevice deviceBeanNotAdd = notAddedAdapter.getData().get(groupPosition);

            // 过滤空布尔组
            if (deviceBeanNotAdd == null || deviceBeanNotAdd.getSwitchList() == null || deviceBeanNotAdd.getSwitchList().isEmpty()) {
                return false;
            }

            PropertyBean propertyBean = deviceBeanNotAdd.getSwitchList().get(childPosition);
            AppWidgetDevice deviceBeanAdded;

            // Counted before this click changes anything, so the count reflects the state the user
            // saw.
            int switchCountChecked = 0; // 已勾选的开关数
            for (int i = 0; i < deviceBeanNotAdd.getSwitchList().size(); i++) {
                if (deviceBeanNotAdd.getSwitchList().get(i).isCheck()) {
                    switchCountChecked++;
                }
            }


            // Position of this device in the grid, matched by iotId, or -1 when none of its
            // switches is there yet.
            int index = -1;
            for (int i = 0; i < addedAdapter.getData().size(); i++) {
                if (addedAdapter.getData().get(i).getIotId().equals(deviceBeanNotAdd.getIotId())) {
                    index = i;
                    break;
                }
            }

            if (!propertyBean.isCheck()) {
                // 未勾选 开关
                if (0 == switchCountChecked) {
                    // Example: with eight devices in the grid, checking a switch of a ninth device
                    // only shows the limit toast and leaves the switch unchecked.
                    if (addedAdapter.getData().size() == MAX_WIDGETS_COUNT) {
                        LinkToast.makeText(DeviceWidgetActivity.this, R.string.appExtension_device_max).setGravity(Gravity.CENTER).show();

                        return false;
                    }
                    addedAdapter.add(filter(deviceBeanNotAdd, propertyBean));
                    propertyBean.setCheck(true);
                    removeFromRecycleBin(deviceBeanNotAdd);
                } else if (switchCountChecked < MAX_SWITCH_COUNT) {
                    // Checked switches but no grid entry, for instance after the entry was deleted
                    // from the grid, so a new single-switch entry is created.
                    if (-1 == index) {
                        addedAdapter.add(filter(deviceBeanNotAdd, propertyBean));
                        removeFromRecycleBin(deviceBeanNotAdd);
                    } else {
                        deviceBeanAdded = addedAdapter.getData().get(index);
                        // A copy is stored so that later check-state changes on the candidate
                        // switch do not alter the grid entry.
                        deviceBeanAdded.getSwitchList().add(propertyBean.copy());
                        addedAdapter.notifyDataSetChanged();
                    }
                    propertyBean.setCheck(true);
                } else {
                    // 已达到开关数上限
                    LinkToast.makeText(DeviceWidgetActivity.this, R.string.appExtension_device_switch_max).setGravity(Gravity.CENTER).show();
                }
            } else {
                // 如果已勾选
                propertyBean.setCheck(false);

                if (-1 != index) {
                    // When this was the only checked switch, the whole device leaves the grid
                    // rather than staying with an empty switch list.
                    if (switchCountChecked == 1) {
                        // 如果只有1个checked
                        addedAdapter.getData().remove(index);
                        addedAdapter.notifyDataSetChanged();
                    } else {

                        // checked 数量不等于 1 ,则遍历 filterData 中 name 相同的布尔，然后删除。
                        ArrayList<PropertyBean> switchList = addedAdapter.getData().get(index).getSwitchList();
                        int delIndex = -1;
                        for (int i = 0; i < switchList.size(); i++) {
                            PropertyBean switchBean = switchList.get(i);
                            if (switchBean.getPropertyName() != null && switchBean.getPropertyName().equals(propertyBean.getPropertyName())) {
                                delIndex = i;
                                break;
                            }
                        }
                        if (delIndex != -1) {
                            addedAdapter.getData().get(index).getSwitchList().remove(delIndex);
                            addedAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }


            notAddedAdapter.notifyDataSetChanged();
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    };

    /**
     * Builds the grid entry for a device: a copy of the device whose switch list holds only a copy
     * of the given switch.
     */
    private AppWidgetDevice filter(AppWidgetDevice device, PropertyBean propertyBean) {

        AppWidgetDevice dev = device.copy();
        dev.setSwitchList(Collections.singletonList(propertyBean.copy()));
        return dev;
    }

    /**
     * Adapter position of the item last passed to getMovementFlags, read by
     * isLongPressDragEnabled.
     */
    public int currentDragPosition = 0;
    public final ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Records the position so the long-press check below can tell whether this item is one
            // of the data items.
            currentDragPosition = viewHolder.getAdapterPosition();
            // 上下左右均可拖动
            return makeMovementFlags(15, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The adapter's swap result tells ItemTouchHelper whether the item actually moved.
            return addedAdapter.swap(fromPosition, toPosition);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag is allowed only while the recorded position lies below the number of
            // grid data items.
            return currentDragPosition < addedAdapter.getData().size();
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    /**
     * Paging state for candidate devices: refresh resets page to 1, and onLoadMore advances it
     * before each request of size items.
     */
    public int page = 1;
    public int size = 30;
    public AppWidgetContract.Presenter helper = null;
    public DeviceWidgetContract.Presenter presenter = null;
    /**
     * Set when loading saved widgets fails; showData shows a toast for it after page 1 arrives and
     * keeps saving disabled.
     */
    public String errorToast;

    public final XExpandableListView.LoadingListener loadingListener = new XExpandableListView.LoadingListener() {
        @Override
        public void onRefresh() {}

        @Override
        public void onLoadMore() {
            if (presenter != null) {
                // The page number is advanced before the request, so showData sees page above 1
                // and appends instead of replacing.
                page = page + 1;
                presenter.loadData(page, size);
            }
        }
    };

    /**
     * Refuses devices whose net type is NET_BT, and otherwise runs an asynchronous check before
     * requesting the device's switch properties.
     */
    public final ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            final AppWidgetDevice deviceBeanNotAdd = notAddedAdapter.getData().get(groupPosition);
            //蓝牙组件暂时不支持
            if (deviceBeanNotAdd.getNetType().equals("NET_BT")) {
                LinkToast.makeText(DeviceWidgetActivity.this,AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use)).show();
                return false;
            }

            // The callbacks may run off the main thread, so each one hops to the UI thread before
            // touching views or the presenter.
            CombloAndBleQuerUtils.getInstance().querDeviceIsComble(deviceBeanNotAdd.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                @Override
                public void querFail() {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Properties are requested only when the switch list is still missing,
                            // so reopening a group does not fetch them again.
                            if (deviceBeanNotAdd.getSwitchList() == null || deviceBeanNotAdd.getSwitchList().isEmpty()) {
                                if (presenter != null) {
                                    presenter.getProperty(deviceBeanNotAdd.getProductKey(), deviceBeanNotAdd.getIotId());
                                }
                            }
                        }
                    });
                }

                @Override
                public void querSuccess(int combleType, String iotID) {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Type 1 opens the Wi-Fi setting alert and type 2 shows a toast;
                            // neither fetches properties.
                            if (combleType == 1) {
                                //配网组件
                                DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(DeviceWidgetActivity.this, iotID);
                            } else if (combleType == 2) {
                                //Toast提示为当前正在配网的组,不可使用
                                LinkToast.makeText(AApplication.getInstance(),AApplication.getInstance().getString(R.string.TheCurrentDevice)).show();
                            } else if (DeviceFindUISDKHelper.getInstance().querIsBleDevice(iotID)) {
                                //蓝牙组件暂时不支持
                                LinkToast.makeText(AApplication.getInstance(),AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use)).show();
                            } else {
                                //成功，非配网组件，非蓝牙设备
                                if (deviceBeanNotAdd.getSwitchList() == null || deviceBeanNotAdd.getSwitchList().isEmpty()) {
                                    if (presenter != null) {
                                        presenter.getProperty(deviceBeanNotAdd.getProductKey(), deviceBeanNotAdd.getIotId());
                                    }
                                }
                            }
                        }
                    });
                }
            });




            // Returning false lets the list handle group expansion as usual while the property
            // request runs.
            return false;
        }
    };

    /**
     * Receives the result of loading the saved widgets; both outcomes call refresh, so the
     * candidate list loads only after this answer.
     */
    public final AppWidgetContract.DeviceWidgetCollectionUsecase delegate = new AppWidgetContract.DeviceWidgetCollectionUsecase() {
        @Override
        public void setPresenter(AppWidgetContract.Presenter presenter) {

        }

        @Override
        public void loadingDeviceWidgets(boolean isLoading) {
        }

        @Override
        public void showDeviceWidgets(List<AppWidgetDevice> devices) {
            // initial loading devices
            addedDeviceSnapshot = new ArrayList<>(devices);

            refresh();
        }

        @Override
        public void showDeviceWidgetsLoadingResult(String toast) {
            // 赋值toast在后续请求回来以后使用
            errorToast = toast;
            //禁用保存键
            saveItem.setEnable(false);
            navigationBar.updateItem(R.string.component_save);

            refresh();
        }
    };
    /**
     * Saved widget devices from the first load; showData resets the grid to this list on every
     * first-page load.
     */
    public ArrayList<AppWidgetDevice> addedDeviceSnapshot;


    private void assignViews() {
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        tvDeviceNum = (TextView) findViewById(R.id.tv_device_num);
        statusView = (LinkStatusView) findViewById(R.id.status_view);
        listView = (XExpandableListView) findViewById(R.id.lv_device_view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be set before any call to refresh, which does nothing while presenter
        // is null.
        setPresenter(new DeviceWidgetPresenter(this));
        setContentView(R.layout.ilop_mine_device_widget_view);
        setAppBarColorWhite();
        assignViews();
        setNavigationBar();
        setGridView();
        setListView();

        // The loading indicator stays up until showData handles the first page or showLoadingError
        // runs.
        setLoadingIndicator(true);

        // The widget loader gets no view, only delegate, so its results arrive through the
        // callbacks above.
        helper = new AppWidgetPresenter(null, delegate);
        delegate.setPresenter(helper);
        helper.loadDeviceWidgets(1, MAX_WIDGETS_COUNT);
    }

    private void setListView() {
        notAddedAdapter = new DeviceListAdapter(null, this);
        listView.setAdapter(notAddedAdapter);
        listView.setOnGroupClickListener(onGroupClickListener);
        listView.setOnChildClickListener(onChildClickListener);
        // Load more starts disabled; showData enables it when a full page arrives.
        listView.setLoadingMoreEnabled(false);
        listView.setPullRefreshEnabled(false);
        statusView.setDefaultEmptyView(R.string.appExtension_device_add_not_have);
    }

    @Override
    public void onDestroy() {
        // Both presenters are cleared before the activity is torn down so their pending work can
        // be released.
        if(presenter != null) {
            presenter.onCleared();
        }
        if(helper != null) {
            helper.onCleared();
        }
        super.onDestroy();
    }

    private void refresh() {
        if (presenter != null) {
            // Resetting to page 1 routes the answer through the first-page branch of showData,
            // which replaces both lists.
            page = 1;
            presenter.loadData(page, size);
        }
    }

    private void onSave() {
        if (presenter != null) {
            // Uploads the grid in its current order, including any reordering made by dragging.
            presenter.uploadDeviceWidgets(addedAdapter.getData());
        }
    }

    private void setNavigationBar() {
        // The save button starts disabled; showData enables it once there is something to save.
        saveItem = new UINavigationBar.UIBarButtonItem(R.string.component_save, getString(R.string.component_save),
                false, new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                onSave();
            }
        });
        navigationBar.addItem(saveItem);

        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                finish();
            }
        });
        navigationBar.setDisplayDividerEnable(false);
    }

    private void setGridView() {
        RecyclerView gridView = (RecyclerView) findViewById(R.id.recy_add_device);
        gridView.setLayoutManager(new GridLayoutManager(this, GRID_ROW_COUNT));

        addedAdapter = new EditableDeviceWidgetAdapter();
        // Called before the adapter is attached so the counter shows the starting count.
        updateNumberIndicator();
        gridView.setAdapter(addedAdapter);
        addedAdapter.setOnDeleteDeviceListener(onDeleteDeviceListener);
        // Keeps the counter in step with additions and removals; moves are not observed since they
        // do not change the count.
        addedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateNumberIndicator();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateNumberIndicator();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateNumberIndicator();
            }
        });

        //实现Item拖拽
        ItemTouchHelper itemDragTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemDragTouchHelper.attachToRecyclerView(gridView);
    }

    private void updateNumberIndicator() {
        // Example: with three devices in the grid the text reads the label followed by (3/8).
        String stringFormat = "%s (%d/8)";
        String content = String.format(Locale.getDefault(), stringFormat, getString(R.string.appExtension_device_add_done),
                addedAdapter.getData().size());
        tvDeviceNum.setText(content);
    }

    /**
     * Opens this screen for a result; the device list is attached as a parcelable extra only when
     * it is not null.
     */
    public static void start(Activity activity, List<AppWidgetDevice> devices) {
        Intent intent = new Intent(activity, DeviceWidgetActivity.class);
        if (null != devices) {
            intent.putParcelableArrayListExtra(ARGS_DEVICES, new ArrayList<>(devices));
        }
        activity.startActivityForResult(intent, REQUEST_CODE_DEVICE_WIDGET_UPDATED);
    }

    @Override
    public void showData(List<AppWidgetDevice> deviceData) {
        // A page is treated as possibly followed by more when it holds exactly size items: 30
        // items enable load more, 12 do not.
        boolean needLoadMore = false ;
        if(deviceData != null && deviceData.size() == size) {
            needLoadMore = true;
        }
        if(page == 1) {
            setLoadingIndicator(false);
            //1.控制状态
            boolean isEmpty = false;
            if(deviceData == null || deviceData.isEmpty()) {
                statusView.showEmptyView();
                isEmpty = true;
                // No candidate devices but some saved widgets still counts as content, so the user
                // can save a reduced selection.
                if(addedDeviceSnapshot != null && !addedDeviceSnapshot.isEmpty()) {
                    isEmpty = false;
                }
            } else {
                statusView.showContentView();
                isEmpty = false;
            }

            //2.控制是否可以点击保存
            if(isEmpty == saveItem.isEnable()) {
                //说明状态需要改变
                saveItem.setEnable(!isEmpty);
                navigationBar.updateItem(R.string.component_save);
            }
            //3.设置加载更多的状态
            if(needLoadMore) {
                listView.setmLoadingListener(loadingListener);
            } else {
                listView.setmLoadingListener(null);
            }
            listView.setLoadingMoreEnabled(needLoadMore);

            //4.显示数据
            notAddedAdapter.setData(deviceData);
            // An empty snapshot stands in when the saved widgets never arrived, so the grid is
            // never given null.
            if(addedDeviceSnapshot == null) {
                addedDeviceSnapshot = new ArrayList<>();
            }

            addedAdapter.setData(addedDeviceSnapshot);
            // A failed widget load overrides the enabling above, so saving stays off even when
            // candidates loaded.
            if(errorToast != null) {
                toast(errorToast);
                saveItem.setEnable(false);
                navigationBar.updateItem(R.string.component_save);
            }
        } else {
           // Later pages only append candidates and stop loading more once a short page arrives.
           listView.setNoMore(!needLoadMore);
           notAddedAdapter.addData(deviceData);
        }
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showLoadingError(String message) {
        // Without candidate data saving is disabled and the empty view is shown.
        saveItem.setEnable(false);
        navigationBar.updateItem(R.string.component_save);
        statusView.showEmptyView();
        setLoadingIndicator(false);
        toast(message);
    }

    /**
     * The detailed message goes only to the log; the user always sees the same network error text.
     */
    private void toast(String message) {
        Log.e(TAG, message + "");
        LinkToast.makeText(this, R.string.mine_network_error).setGravity(Gravity.CENTER).show();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if(active) {
            LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
        } else {
            LoadingCompact.dismissLoading(this, true);
        }
    }

    @Override
    public void propertiesUpdating(boolean isLoading) {
        setLoadingIndicator(isLoading);
    }

    @Override
    public void devicesUploaded() {
        // The upload is done, so the grid list is copied once and the same copy goes to the
        // service, the broadcast and the result.
        setDeviceUploadingIndicator(false);
        ArrayList<AppWidgetDevice> list = null;
        if (addedAdapter != null) {
            list = new ArrayList<>(addedAdapter.getData());
        } else {
            list = new ArrayList<>();
        }
        sendActionToDeviceService(this, "GETDEVICELIST", list);
        notifyAppWidgetActivity(list);

        // The result carries the final list under ARGS_DEVICES for the caller that used start.
        Intent data = new Intent();
        data.putParcelableArrayListExtra(ARGS_DEVICES, new ArrayList<>(list));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void devicesUploadError(String message) {
        setDeviceUploadingIndicator(false);
        toast(message);
    }

    @Override
    public void setDeviceUploadingIndicator(boolean isLoading) {
        setLoadingIndicator(isLoading);
    }

    @Override
    public void setPresenter(DeviceWidgetContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void propertiesUpdated(String productKey, String iotId, List<PropertyBean> properties) {
        //先判断组件在回收站
        boolean isRecyc = false;
        for (int i = 0; i < recycleBin.size(); i++) {
            if (recycleBin.get(i).getProductKey().equals(productKey) && recycleBin.get(i).getIotId().equals(iotId)) {
                isRecyc = true;
                break;
            }
        }
        if (isRecyc) {
            for (int i = 0; i < properties.size(); i++) {
                properties.get(i).setCheck(false);
            }
        }

        // 原始数据集 index
        int index = -1;
        for (int i = 0; i < notAddedAdapter.getData().size(); i++) {
            AppWidgetDevice item = notAddedAdapter.getData().get(i);
            if (productKey.equals(item.getProductKey()) && iotId.equals(item.getIotId())) {
                index = i;
                break;
            }
        }
        if (-1 != index) {
            // The fetched switches are stored on the candidate entry, which lets later group
            // clicks skip the fetch, and the group is expanded to show them.
            notAddedAdapter.getData().get(index).setSwitchList(properties);
            notAddedAdapter.notifyDataSetChanged();
            notAddedAdapter.onGroupExpanded(index);
        }
        //取消加载动效
        propertiesUpdating(false);
    }

    @Override
    public void propertiesUpdateError(String message) {
        propertiesUpdating(false);
        toast(message);
    }

    /**
     * Broadcasts the final grid list under a resource-defined action and extra key for any
     * receiver of widget updates.
     */
    private void notifyAppWidgetActivity(ArrayList<AppWidgetDevice> finalList) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.ACTION_DEVICE_WIDGET_UPDATE));
        intent.putExtra(getString(R.string.ARGS_DEVICE_COLLECTION), finalList);
        sendBroadcast(intent);
    }

    /**
     * Sends the action under KEY and the device list inside a bundle under DEVICELIST, then queues
     * the intent as work for SmallComponentControlDeviceService.
     */
    public static void sendActionToDeviceService(Context context, String action,ArrayList<AppWidgetDevice> deviceList) {
        //创建将要跳转的Intent
        Intent intent = new Intent(context, SmallComponentControlDeviceService.class);
        //将值存入到Intent中
        intent.putExtra("KEY",action);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("DEVICELIST",deviceList);
        intent.putExtra("DEVICELIST",bundle);

        //启动跳转的Service
        SmallComponentControlDeviceService.enqueueWork(context, intent);
    }
}
