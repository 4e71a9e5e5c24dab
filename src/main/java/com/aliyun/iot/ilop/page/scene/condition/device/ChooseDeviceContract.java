/*
 * Pairs a view with a presenter for device choice. The presenter loads a first list of devices,
 * which the view receives in updateDeviceList, and loadMore results arrive in appendDeviceList
 * until allLoaded is signalled. showLoading and dismissLoading bracket the work, and failures
 * reach getDataError. getDeviceTsl delivers one device's abilities to showDeviceProperty, keyed by
 * its iotId.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.content.Context;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.List;

/**
 * Choosing a device for a scene part: the home's usable devices page by page, then the chosen
 * device's abilities.
 */
public interface ChooseDeviceContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        Context getContext();

        void showLoading();

        void dismissLoading();

        void updateDeviceList(List<DeviceSnippet> list);

        void appendDeviceList(List<DeviceSnippet> list);

        void allLoaded();

        void getDataError(Exception e);

        void showDeviceProperty(String iotId, ThingAbilityWithTslResponse response);
    }

    interface Presenter extends BasePresenter {
        /** The first page of the devices usable in this flow (0/1 trigger or condition, 2 action). */
        void getSupportDeviceList(int flowType);

        /** The first page of the devices that can push a message. */
        void getSceneNoticeThingList();

        void loadMore();

        /**
         * flowType uses the same codes as getSupportDeviceList.
         */
        void getDeviceTsl(String iotId, int flowType);
    }
}
