/*
 * Holds the device lists behind the group-creation screen and connects the view to the
 * control-group module. When there is no group id, construction calls initData, which shows
 * loading and fetches every candidate device for the home and product key. updateDevices then
 * either runs the per-device network-type check in loopChackComblo on a background task or
 * rebuilds the list directly. The added and available lists are the shared state: addDevice and
 * removeAddedDevice move entries between them, updateItems flattens both into groupDeviceItems for
 * the view, and save sends the iotIds flagged as added in that flattened list. Every view call
 * goes through the weak reference and is skipped once the view is gone.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.ApiCallback;

public class GroupCreatePresenter implements GroupCreateContract.Presenter {
    public String homeId;
    /**
     * Held weakly so the presenter does not keep the view alive; each use checks get() for null
     * first.
     */
    public WeakReference<GroupCreateContract.View> view;
    /**
     * Devices chosen for the group. initData creates it empty; addDevice, removeAddedDevice and
     * save use it without a null check, so it must be set before they run.
     */
    public List<GroupDeviceItem.SimpleDeviceData> addedDeviceList;

    /**
     * Candidates not yet chosen. Each successful device query replaces the whole list, and its
     * order changes as devices move in and out.
     */
    public List<GroupDeviceItem.SimpleDeviceData> availabeDeviceList;
    public String groupName;
    /**
     * Flattened rows shown by the view, added devices first and then available ones. updateItems
     * rebuilds it and save reads it through convertIds.
     */
    public List<GroupDeviceItem> groupDeviceItems;
    public String groupId;
    public String productKey;

    public GroupCreatePresenter(GroupCreateContract.View view, String homeId, String groupId, String groupName, String productKey) {
        this.view = new WeakReference<>(view);
        this.productKey = productKey;
        this.groupId = groupId;
        this.homeId = homeId;
        this.groupName = groupName;
        // Runs last so that the fields it reads, groupId and the view reference, are already set.
        initData();
    }

    /**
     * Walks the available devices from index upward, asking CombloAndBleQuerUtils for each
     * device's network type. A type of 1 or 2 ends the walk and refreshes the list, and type 2
     * also shows a toast. Any other type, or a failed query, moves the device into the added list
     * and recurses with index + 1. The walk also stops at index 100 or once index reaches the
     * added list's size. Every path that ends the walk refreshes on the UI thread and hides
     * loading.
     */
    private void loopChackComblo(final int index) {
        if (addedDeviceList != null && addedDeviceList.size() > index && index < 100) {
            CombloAndBleQuerUtils.getInstance().querDeviceIsComble(availabeDeviceList.get(index).getIotId(),
                    new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                        @Override
                        public void querSuccess(int netWorkType, String value) {
                            if (netWorkType == 1) {
                                ALog.d("GroupCreateActivity", "quer wifi no or doing");
                                ThreadTools.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateItems();
                                        if (view != null && view.get() != null) {
                                            view.get().hideLoading();
                                        }
                                    }
                                });
                                // Ends the walk here; no further devices are queried.
                                return;
                            } else if (netWorkType == 2){
                                ThreadTools.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkToast linkToast = LinkToast
                                                .makeText(AApplication.getInstance(), AApplication.getInstance().getString(R.string.TheCurrentDevice));
                                        linkToast.show();
                                        updateItems();
                                        if (view != null && view.get() != null) {
                                            view.get().hideLoading();
                                        }
                                    }
                                });
                            } else {
                                addedDeviceList.add(availabeDeviceList.get(index));
                                availabeDeviceList.remove(index);
                                loopChackComblo(index + 1);
                            }
                        }

                        @Override
                        public void querFail() {
                            addedDeviceList.add(availabeDeviceList.get(index));
                            availabeDeviceList.remove(index);
                            loopChackComblo(index + 1);
                        }
                    });
        } else {
            // Reached when the walk's bounds are used up; the list is still rebuilt so the view
            // shows whatever was moved.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItems();
                    if (view != null && view.get() != null) {
                        view.get().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Fetches all devices of productKey in homeId; the result replaces the candidate list before
     * updateDevices runs.
     */
    private void reqAvailableDevice() {
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null) {
            iControlGroupModule.createControlGroupDeviceListQueryAll(homeId, productKey, new ApiCallback<CreateControlGroupDeviceListQueryResponse>() {
                @Override
                public void onFail(int code, String message) {
                    // An empty server message falls back to the generic network-error string.
                    if (TextUtils.isEmpty(message)) {
                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                    } else {
                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().showToast(message);
                        }
                    }
                }

                @Override
                public void onSuccess(CreateControlGroupDeviceListQueryResponse model) {
                    if (model != null && model.getDeviceDataList() != null && model.getDeviceDataList().size() > 0) {
                        List deviceDataList = model.getDeviceDataList();
                        // Round-trips the raw list through JSON to turn its entries into
                        // SimpleDeviceData objects.
                        String json = JSON.toJSONString(deviceDataList);
                        availabeDeviceList = JSON.parseArray(json, GroupDeviceItem.SimpleDeviceData.class);
                    } else {
                        // An empty or missing result still yields a non-null list, so convertData
                        // can iterate it.
                        availabeDeviceList = new ArrayList<>();
                    }
                    updateDevices();
                }
            });
        }
    }

    /**
     * Chooses between the network-type walk and a direct refresh, depending on whether a group id
     * exists.
     */
    private void updateDevices() {
        if (TextUtils.isEmpty(groupId)) {
             // The walk only starts when fewer than 100 devices are added and there is at least
             // one candidate. The task runs off the UI thread, which is why the walk posts its
             // refreshes back with runOnUiThread.
             if (addedDeviceList != null && addedDeviceList.size() < 100 && availabeDeviceList != null && availabeDeviceList.size() > 0) {
                 ThreadTools.submitTask(new Runnable() {
                     @Override
                     public void run() {
                         loopChackComblo(0);
                     }
                 }, false);
            } else {
                 updateItems();
                 if (view != null && view.get() != null) {
                     view.get().hideLoading();
                 }
            }
        } else {
            //新创建没有数据需要过滤，需要过滤的是新创建刷新数据，id有的情况
            if ( addedDeviceList != null && addedDeviceList.size() > 0) {
                // For an existing group, drops from the candidates every device already in the
                // group, matched by iotId; the inner break removes at most one candidate per added
                // device. Example: added [A, B] and available [A, C] leave available as [C].
                for (Iterator<GroupDeviceItem.SimpleDeviceData> iterator = addedDeviceList.iterator(); iterator.hasNext(); ) {
                    GroupDeviceItem.SimpleDeviceData item = iterator.next();
                    if (availabeDeviceList != null && availabeDeviceList.size() > 0) {
                        for (ListIterator<GroupDeviceItem.SimpleDeviceData> iteratorTeams = availabeDeviceList.listIterator(); iteratorTeams.hasNext(); ) {
                            GroupDeviceItem.SimpleDeviceData tempItem = iteratorTeams.next();
                            if (tempItem.getIotId().equals(item.getIotId())) {
                                iteratorTeams.remove();
                                break;
                            }
                        }
                    } else {
                        // Once the candidates run out there is nothing left to filter.
                        break;
                    }
                }
            }
            updateItems();
            if (view != null && view.get() != null) {
                view.get().hideLoading();
            }
        }
    }

    /**
     * Skipped entirely when the view is gone, so groupDeviceItems keeps its previous contents.
     */
    private void updateItems() {
        if (view != null && view.get() != null){
            groupDeviceItems = new ArrayList<>();
            groupDeviceItems.addAll(convertData(addedDeviceList, true));
            groupDeviceItems.addAll(convertData(availabeDeviceList, false));
            view.get().updateDevices();
        }
    }

    /**
     * Wraps each device in a GroupDeviceItem and writes isAdded and showDivided directly on the
     * device objects. Only the last element has showDivided cleared: for three devices only the
     * third loses its divider, and the earlier ones keep whatever value they already had.
     */
    private List<GroupDeviceItem> convertData(List<GroupDeviceItem.SimpleDeviceData> data, boolean isAdded) {
        List<GroupDeviceItem> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            GroupDeviceItem.SimpleDeviceData item = data.get(i);
            item.isAdded = isAdded;
            if (i == data.size() - 1) {
                item.showDivided = false;
            }
            list.add(new GroupDeviceItem(item));
        }
        return list;
    }

    /**
     * Collects the iotIds of rows flagged isAdded, in row order; rows without a device are
     * skipped.
     */
    private List<String> convertIds(List<GroupDeviceItem> data) {
        List<String> list = new ArrayList<>();
        for (GroupDeviceItem item : data) {
            if (item.t != null) {
                GroupDeviceItem.SimpleDeviceData simpleDeviceData = item.t;
                if (simpleDeviceData.isAdded) {
                    list.add(simpleDeviceData.getIotId());
                }
            }
        }
        return list;
    }

    @Override
    public void addDevice(String id) {
        // Scans the whole list, so if several devices share the id the last one is the one moved.
        GroupDeviceItem.SimpleDeviceData tempItem = null;
        for (GroupDeviceItem.SimpleDeviceData item : availabeDeviceList) {
            if (item.getIotId().equals(id)) {
                tempItem = item;
            }
        }
        if (tempItem != null) {
            availabeDeviceList.remove(tempItem);
            // Appended at the end of the added section.
            addedDeviceList.add(tempItem);
            updateItems();
        }
    }

    @Override
    public int getAddDeviceCount() {
        // Returns 0 for a missing list, otherwise its size.
        return addedDeviceList == null ? 0 : (addedDeviceList == null ? 0 : (addedDeviceList.size() > 0 ? addedDeviceList.size() : 0));
    }

    @Override
    public List<GroupDeviceItem> getData() {
        // Created lazily so the view gets a non-null list before the first load finishes.
        if (groupDeviceItems == null) {
            groupDeviceItems = new ArrayList<>();
        }
        return groupDeviceItems;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public void initData() {
        // Only a new group, with no id, loads candidates; with an id both lists stay unset here.
        if (TextUtils.isEmpty(groupId)) {
            if (view != null && view.get() != null) {
                view.get().showLoading();
            }
            addedDeviceList = new ArrayList<>();
            reqAvailableDevice();
        }
    }

    @Override
    public void removeAddedDevice(String id) {
        GroupDeviceItem.SimpleDeviceData tempItem = null;
        for (GroupDeviceItem.SimpleDeviceData item : addedDeviceList) {
            if (item.getIotId().equals(id)) {
                tempItem = item;
            }
        }
        if (tempItem != null) {
            addedDeviceList.remove(tempItem);
            // Returned devices go to the top of the candidates rather than back to their former
            // place.
            availabeDeviceList.add(0, tempItem);
            updateItems();
        }
    }

    @Override
    public void save() {
        // Group size must be 2 to 99. One added device gives the at-least toast and 100 gives the
        // maximum toast; in both cases no request is sent.
        if (addedDeviceList.size() < 2) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getString(R.string.device_group_addatleast));
            }
            return;
        }
        if (addedDeviceList.size() >= 100) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getString(R.string.device_group_addamaximum));
            }
            return;
        }
        if (view != null && view.get() != null) {
            view.get().showLoading();
        }
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null) {
            iControlGroupModule.createControlGroup(homeId, groupName, productKey,
                    convertIds(groupDeviceItems), new ApiCallback() {
                        @Override
                        public void onFail(int code, String message) {
                            if (view != null && view.get() != null) {
                                view.get().hideLoading();
                                if (TextUtils.isEmpty(message)) {
                                    view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                                } else {
                                    view.get().showToast(message);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object model) {
                            if (view != null && view.get() != null){
                                // On success only saveSuccess is called; hideLoading is not called
                                // here.
                                view.get().saveSuccess();
                            }
                        }
                    });
        }
    }

    @Override
    public void setGroupName(final String groupName) {
        // With a group id, a changed name only shows loading and the stored name stays as it was.
        // Without one, the name is simply stored for save to send.
        if (!TextUtils.isEmpty(groupId)) {
            if (!groupName.equals(this.groupName)){
                if (view != null && view.get() != null){
                    view.get().showLoading();
                }
            }
        } else {
            this.groupName = groupName;
        }
    }

}
