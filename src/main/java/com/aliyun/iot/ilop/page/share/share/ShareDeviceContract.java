/*
 * Pairs the calls a shared-device screen makes with the callbacks that bring results and errors
 * back to it: paging through the list, and removing one device.
 */
package com.aliyun.iot.ilop.page.share.share;

import com.aliyun.iot.modules.api.model.ShareDeviceModue;

import java.util.List;

public interface ShareDeviceContract {

    interface View {
        void querySharedDeviceListFailed(int errorCode, String errorMessage);

        void querySharedDeviceListSuccess(List<ShareDeviceModue> resource);

        void onSharedDeviceRemovedFailed(int errorCode, String errorMessage);

        void onSharedDeviceRemovedSuccess(String iotId);
    }

    interface Presenter {
        void querySharedDeviceList(int pageNO, int pageSize);

        void removeSharedDevice(String iotId);
    }
}
