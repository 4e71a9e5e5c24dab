/*
 * Contract between the all-devices tab and its presenter. The presenter extends the shared
 * device-list contract with a full query for a home and in-place updates of single rows found by
 * iotId. The view adds nothing of its own.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.device.HomeDeviceContract;

/**
 * The all-devices tab: the home's own devices and the devices shared with me, in two sections.
 */
public interface AllDevcieTabContract {

    interface Presenter extends HomeDeviceContract.Presenter<HomeDeviceContract.View> {
        /**
         * Loads the first page of both sections for this home.
         */
        void homeAllDeviceQuery(String homeId);

        /**
         * A device's data changed as a whole (DeviceDataCenter type 3).
         */
        void upDataDevice(DeviceData deviceData);

        /**
         * Sets one listed device's combleType and redraws only its row; it does nothing when the
         * device is not listed.
         */
        void updataDeviceCombleType(String iotId, int combleType);

        /**
         * Sets the BLE scan flag of one listed device, the same way.
         */
        void updataDeviceBleScan(String iotId, boolean isBleScan);

        /**
         * Devices were deleted or renamed here: the rooms' device lists are out of date.
         */
        void updataRoomDeviceList();
    }

    /**
     * The tab needs no methods beyond the shared device-list view.
     */
    interface View extends HomeDeviceContract.View {
    }
}
