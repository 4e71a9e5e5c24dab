/*
 * Talks to the user-device module for the shared-user screen: it fetches the users a device is
 * shared with and unbinds one of them. Results come back through the single callback set with
 * setCallback. Each request reports to whatever callback is set when its response arrives, and
 * nothing is reported while the callback is null.
 */
package com.aliyun.iot.ilop.page.share.subuser;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.page.share.pojo.SubUser;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.DeviceShareUserListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class ShareSubUserBusiness {

    /**
     * Called on each response; while it is null, responses are dropped.
     */
    public ShareSubUserBusinessCallback callback;

    public void getSubUserList(String iotId) {
        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        // When the module is not registered, the method returns without sending a request or
        // invoking the callback.
        if (module == null) {
            return;
        }
        // Page 1 with Integer.MAX_VALUE as the page size asks for all shared users in a single
        // page.
        module.deviceShareUserListQuery(iotId, 1, Integer.MAX_VALUE, new ApiCallback<DeviceShareUserListQueryResponse>() {
            @Override
            public void onSuccess(DeviceShareUserListQueryResponse result) {
                if (callback != null) {
                    if (result != null) {
                        if (result.getDeviceShareUserModels() != null
                                && result.getDeviceShareUserModels().size() > 0) {
                            // The response models are serialized to JSON and parsed back as
                            // SubUser, so fields carry over by property name.
                            String temp = JSON.toJSONString(result.getDeviceShareUserModels());
                            List<SubUser> list = JSON.parseArray(temp, SubUser.class);
                            callback.onReceiveList(list);
                            return;
                        }
                    }
                    // A null response, or a null or empty model list, is reported as an empty list
                    // rather than as a failure.
                    callback.onReceiveList(new ArrayList<SubUser>());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onReceiveListFailed(msg);
                }
            }
        });
    }

    public void removeSharedUser(String iotId, String identityId) {
        // The unbind call takes a list of device ids; here it holds only this one device.
        List<String> list = new ArrayList<>();
        list.add(iotId);
        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (module != null) {
            module.deviceOwnedUnBindShare(list, identityId, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (callback != null) {
                        callback.onSharedUserRemovedSuccess();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (callback != null) {
                        callback.onRemoveUserFailed(msg);
                    }
                }
            });
        }
    }

    public void setCallback(ShareSubUserBusinessCallback callback) {
        this.callback = callback;
    }

    public interface ShareSubUserBusinessCallback {
        void onReceiveList(List<SubUser> list);

        void onReceiveListFailed(String msg);

        void onRemoveUserFailed(String msg);

        void onSharedUserRemovedSuccess();
    }
}
