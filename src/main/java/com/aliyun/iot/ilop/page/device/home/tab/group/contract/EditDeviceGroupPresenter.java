/*
 * Drives the screen that edits a device control group. It loads the devices already in the group,
 * then the devices outside it, and passes both lists to a view it holds only weakly. It also saves
 * changes: it renames the group first when a new name is given, then updates the group's device
 * list. The calls are chained, so getGroupDevices leads to getNotGroupDevices, which leads to
 * updateDevices, and the view sees both lists only after both queries succeed. Any failure hides
 * the loading indicator and shows either the server's message or a generic network-error string.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class EditDeviceGroupPresenter implements IDeviceEditGroupContract.IDeviceEditGroupPresenter {
    public static final String TAG = "EditDeviceGroupPresenter";
    /**
     * The view is held through a weak reference, so the presenter does not keep the screen alive.
     * Every callback checks both the reference and its referent, because the view may be gone when
     * an async reply arrives.
     */
    public WeakReference<IDeviceEditGroupContract.IDeviceEditGroupView> view;
    /**
     * Holds the devices outside the group. Like addDeviceData, it starts empty so showDeviceList
     * gets a list even when a query returns nothing, and each successful non-empty query replaces
     * it.
     */
    public List<ControlGroupDeviceData> notDeviceData=new ArrayList<>();
    public List<ControlGroupDeviceData> addDeviceData=new ArrayList<>();
    public EditDeviceGroupPresenter(IDeviceEditGroupContract.IDeviceEditGroupView view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void getGroupDevices(String productKey, String deviceName,String groupId) {
        IControlGroupModule controlGroupEditModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (controlGroupEditModule != null) {
            // The JSON array string lists the switch and power-state property names sent with the
            // query. The other arguments are passed through unchanged.
            controlGroupEditModule.deviceInControlGroupQueryAll(deviceName, groupId, "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]", 1, new ApiCallback<ControlGroupDeviceQueryResponse>() {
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
                public void onSuccess(ControlGroupDeviceQueryResponse response) {
                    // The list is replaced only on a non-empty result, so an empty or null reply
                    // keeps the previous contents. The response models are converted to
                    // ControlGroupDeviceData by serialising them to JSON and parsing that back,
                    // which matches fields by name.
                    if(response!=null && response.getDeviceModels() !=null && response.getDeviceModels().size()>0){
                        String json = JSON.toJSONString(response.getDeviceModels());
                        addDeviceData= JSON.parseArray(json,ControlGroupDeviceData.class);
                    }

                    // This runs whether or not the group had members, so the second query always
                    // follows a successful first one.
                    getNotGroupDevices(productKey,deviceName);

                }
            });
        }
    }

    @Override
    public void getNotGroupDevices(String productKey, String deviceName) {
        IControlGroupModule controlGroupEditModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (controlGroupEditModule != null) {
            controlGroupEditModule.createControlGroupDeviceListQueryAll(deviceName, productKey, new ApiCallback<CreateControlGroupDeviceListQueryResponse>() {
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
                public void onSuccess(CreateControlGroupDeviceListQueryResponse response) {
                    if(response!=null && response.getDeviceDataList() !=null && response.getDeviceDataList().size()>0){
                        String json = JSON.toJSONString(response.getDeviceDataList());
                        notDeviceData= JSON.parseArray(json,ControlGroupDeviceData.class);
                    }
                    // updateDevices hides the loading indicator and shows both lists together.
                    updateDevices();
                }
            });
        }
    }

    @Override
    public void updateDeviceGroupDevices(String deviceName,String groupId,String name,List<String> list) {
        if(view!=null && view.get()!=null){
            view.get().showLoading();
        }
        // A null or empty name skips the rename and goes straight to the membership update.
        if(TextUtils.isEmpty(name)){
            UpdateGroupDevice(deviceName,groupId,list);
        }else{
            IControlGroupModule controlGroupEditModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
            if (controlGroupEditModule != null) {
                controlGroupEditModule.controlGroupRename(deviceName, groupId, name, new ApiCallback() {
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
                    public void onSuccess(Object response) {
                        // The membership update starts only after the rename succeeds. If the
                        // rename fails, the chain stops at the toast.
                        UpdateGroupDevice(deviceName,groupId,list);
                    }
                });
            }
        }

    }

    /**
     * Sends the given list for the group to the module. On success the view is told through
     * updateDeviceSuccess, and on failure it gets the same hide-and-toast handling as the other
     * calls.
     */
    private void UpdateGroupDevice(String deviceName,String groupId,List<String> list){
        IControlGroupModule controlGroupEditModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (controlGroupEditModule != null) {
            controlGroupEditModule.controlGroupDeviceListUpdata(deviceName, groupId, list, new ApiCallback() {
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
                public void onSuccess(Object response) {
                    if (view != null && view.get() != null) {
                        view.get().updateDeviceSuccess();
                    }
                }
            });
        }
    }
    @Override
    public void updateDevices() {
        if (view != null && view.get() != null) {
            view.get().hideLoading();
            view.get().showDeviceList(notDeviceData, addDeviceData);
        }
    }

}
