/*
 * Pairs the automation editor's view and presenter: the presenter runs checks and cloud calls and
 * reports each outcome back through the matching success or fail method of the view, and reads the
 * picked icon and colour from the view when saving.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

/**
 * An automation's editor: its conditions ("if") and actions ("then"), loading, saving and
 * deleting it.
 */
public interface CreateAutomationContract {

    interface View extends BaseView<Presenter> {
        String getSceneIconUrl();

        String getSceneIconColor();

        void getDeviceTslSuccess(ThingAbilityWithTslResponse response);

        void getDeviceTslFail();

        void getSceneInfoSuccess(String name);

        void getSceneInfoFail();

        void saveSuccess();

        void saveFail(String msg);

        void delSuccess();

        void delFail(String msg);
    }

    interface Presenter extends BasePresenter {
        void upDataSceneName(String name);

        /** Whether the automation can be saved (toasts why not). */
        boolean check();

        void save();

        void getSceneInfo(String sceneId);

        void delScene();

        /**
         * Answers through getDeviceTslSuccess or getDeviceTslFail; the fragment caches the answer
         * by iotId and this flow type.
         */
        void getDeviceTsl(String iotId, int flowType);
    }
}
