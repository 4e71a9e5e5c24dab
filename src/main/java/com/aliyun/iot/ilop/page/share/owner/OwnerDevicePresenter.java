/*
 * Runs the paged query for the user's devices through the IUserDeviceModule looked up in
 * ModuleManager and hands the result to the view. The view is held through a WeakReference so a
 * pending callback does not keep it alive, and every callback checks the reference before calling.
 * On success the response entries are converted to OwnerDeviceData by a JSON round trip. If the
 * module is not registered, the call does nothing and the view gets no callback.
 */
package com.aliyun.iot.ilop.page.share.owner;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiCallback;

public class OwnerDevicePresenter implements OwnerDeviceContract.Presenter {
    public WeakReference<OwnerDeviceContract.View> view;

    public OwnerDevicePresenter(OwnerDeviceContract.View view) {
        this.view = new WeakReference<OwnerDeviceContract.View>(view);
    }
    @Override
    public void ownedDeviceListQuery(int page, int pageSize) {
        IUserDeviceModule iUserDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (iUserDeviceModule != null) {
            iUserDeviceModule.allUserDevcieQuery(page, pageSize, new ApiCallback<UserDeviceQueryResponse>() {
                @Override
                public void onFail(int i, String s) {
                    if (view != null) {
                        if (view.get() != null) {
                            view.get().ownedDeviceListQueryFail(i,s);
                        }
                    }

                }

                @Override
                public void onSuccess(UserDeviceQueryResponse userDeviceQueryResponse) {
                    if (userDeviceQueryResponse != null && userDeviceQueryResponse.getDeviceDataList() != null && userDeviceQueryResponse.getDeviceDataList().size() > 0) {
                        if (view != null) {
                            if (view.get() != null) {
                                // Serializing the device entries and parsing them back fills
                                // OwnerDeviceData from the matching JSON fields without a
                                // hand-written copy.
                                List<OwnerDeviceData> list = JSON.parseArray(JSON.toJSONString(userDeviceQueryResponse.getDeviceDataList()), OwnerDeviceData.class);
                                view.get().ownedDeviceListQuerySuccess(list);

                            }
                        }

                    } else {
                        if (view != null) {
                            if (view.get() != null) {
                                // A response with no devices reaches the view as a success with
                                // null, not as a failure, so the view has to handle null.
                                view.get().ownedDeviceListQuerySuccess(null);
                            }
                        }
                    }
                }
            });
        }
    }
}
