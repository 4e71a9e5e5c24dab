/*
 * Pairs the manual scene editor's view and presenter; View takes its presenter type as a parameter
 * bounded by Presenter. The presenter owns the action list, builds the scene to save, and reports
 * results through upDataSceneSuccess or upDataSceneFail and getDeviceTslSuccess or
 * getDeviceTslFail.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.List;

/**
 * A manual scene's editor: its name, icon, actions and saving it.
 */
public interface CreateSceneContract {

    interface View<P extends Presenter> extends BaseView<P> {
        /** The picked icon and colour, as the cloud keeps them. */
        String getSceneIconUrl();

        String getSceneIconColor();

        void getDeviceTslSuccess(ThingAbilityWithTslResponse thingAbilityWithTslResponse);

        void getDeviceTslFail();

        void upDataSceneSuccess();

        void upDataSceneFail(String msg);
    }

    interface Presenter extends BasePresenter {
        List<TCA> getTcaList();

        void addDeviceAction(TCA action);

        void editAction(TCA action, int position);

        /** The scene as it would be saved, or null (with a toast) when it can't be saved yet. */
        IntelligenceInfo saveAndcheck();

        void saveScene();

        void upDataSceneName(String name);

        /**
         * Takes only the device id; the scene fragment stores the answer in the activity cache
         * under flow type 2.
         */
        void getDeviceTsl(String iotId);
    }
}
