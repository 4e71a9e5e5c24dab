/*
 * Pairs a view with a presenter for one device's abilities. The presenter fetches them by iotId
 * and flowType. The view brackets the wait with showLoading and dismissLoading and receives the
 * abilities with the thing model in showDeviceProperty.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.content.Context;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

/**
 * Choosing one ability of a device: its abilities and thing model, cached per device.
 */
public interface SelectDevicePropertyContract {

    interface SelectDevicePropertyView {
        void setPresenter(BasePresenter presenter);

        Context getContext();

        void showLoading();

        void dismissLoading();

        void showDeviceProperty(ThingAbilityWithTslResponse thingAbilityWithTslResponse);
    }

    interface SelectDevicePropertyPresenter extends BasePresenter {
        void getDeviceTsl(String iotId, int flowType);
    }
}
