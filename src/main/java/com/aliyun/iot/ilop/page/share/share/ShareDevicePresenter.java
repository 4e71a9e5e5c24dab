/*
 * Fetches pages of shared devices and removes a share through the user-device module, then passes
 * each result to the screen's callbacks. The screen is held only through a weak reference, so a
 * callback that arrives after the screen is gone is dropped and never reaches it. If the module
 * can't be found, both calls return silently without any callback, and the screen's loading state
 * stays as it was.
 */
package com.aliyun.iot.ilop.page.share.share;

import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.lang.ref.WeakReference;

import unnamed.ApiCallback;

public class ShareDevicePresenter implements ShareDeviceContract.Presenter {

    /**
     * Before every callback, both a null reference and a cleared referent are checked.
     */
    public WeakReference<ShareDeviceContract.View> view;

    public ShareDevicePresenter(ShareDeviceContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void querySharedDeviceList(final int pageNO, int pageSize) {
        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (null == module) {
            return;
        }
        // The filter argument is a JSON array of three names, and pageNO and pageSize pass through
        // unchanged.
        module.queryShareDeviceList(pageNO, pageSize, "[\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\"]", 1,
                new ApiCallback<ShareDeviceQueryResponse>() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (null != view && null != view.get()) {
                            view.get().querySharedDeviceListFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(ShareDeviceQueryResponse data) {
                        // A missing response, a missing list and an empty list all reach the
                        // screen as null, which the screen treats as having no rows.
                        if (null == data || null == data.getDeviceList() || 0 >= data.getDeviceList().size()) {
                            if (null != view && null != view.get()) {
                                view.get().querySharedDeviceListSuccess(null);
                            }
                        } else {
                            if (null != view && null != view.get()) {
                                view.get().querySharedDeviceListSuccess(data.getDeviceList());
                            }
                        }
                    }
                });
    }

    @Override
    public void removeSharedDevice(final String iotId) {
        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (null == module) {
            return;
        }
        module.delShareDevice(iotId, new ApiCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (null != view && null != view.get()) {
                    view.get().onSharedDeviceRemovedFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (null != view && null != view.get()) {
                    // Passes back the iotId captured from the request, because the success payload
                    // is ignored.
                    view.get().onSharedDeviceRemovedSuccess(iotId);
                }
            }
        });
    }
}
