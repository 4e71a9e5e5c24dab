/*
 * Loads the ability list with TSL for one device and flow type, reusing a copy held by the hosting
 * SceneBaseCreateActivity when one exists. Otherwise it shows loading, fetches the data from
 * IntelligenceRepository, stores the result in the activity under the same iotId and flow type,
 * and passes it to the view. A cache hit reaches the view synchronously, before getDeviceTsl
 * returns.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

public class SelectDevicePropertyPresenterImpl extends BasePresenterImpl implements SelectDevicePropertyContract.SelectDevicePropertyPresenter {

    public static final String TAG = "SelectDevicePropertyPresenterImpl";

    public SelectDevicePropertyContract.SelectDevicePropertyView mView;

    /**
     * Registers itself on the view during construction, so the view holds its presenter as soon as
     * this object exists.
     */
    public SelectDevicePropertyPresenterImpl(SelectDevicePropertyContract.SelectDevicePropertyView view) {
        mView = view;
        mView.setPresenter(this);
    }


    @Override
    public void getDeviceTsl(final String iotId, final int flowType) {
        // The view's context must be a SceneBaseCreateActivity, or this cast throws.
        final ThingAbilityWithTslResponse response = ((SceneBaseCreateActivity) mView.getContext()).findThingAbilityWithTsl(iotId, flowType);
        if (response != null) {

            mView.showDeviceProperty(response);
        } else {
            mView.showLoading();
            IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, flowType, new IoTCallbackAdapter<ThingAbilityWithTslResponse>(mView.getContext()) {

                @Override
                public void onFailureOverrideThis(Exception error) {
                    // When isDestroyed() is true the result is dropped, and the view is not
                    // touched.
                    if (isDestroyed()) {
                        return;
                    }
                    super.onFailureOverrideThis(error);
                    mView.dismissLoading();
                }

                @Override
                public void onResponse(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
                    if (isDestroyed()) {
                        return;
                    }
                    // Caching the result before showing it lets a later request for the same iotId
                    // and flow type get it without a network call.
                    mView.dismissLoading();
                    ((SceneBaseCreateActivity) mView.getContext()).addThingAbilityWithTsl(iotId, flowType, thingAbilityWithTslResponse);
                    mView.showDeviceProperty(thingAbilityWithTslResponse);
                }
            });

        }
    }

}
