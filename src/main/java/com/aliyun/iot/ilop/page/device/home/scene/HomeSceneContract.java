/*
 * Pairs the scene strip's view and presenter: the presenter queries scenes by home id, checks
 * whether a scene is offline, runs it, and reports back through the view with the list position
 * that was tapped.
 */
package com.aliyun.iot.ilop.page.device.home.scene;

import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

/**
 * The home page's scene strip: the current home's scenes and running one of them.
 */
public interface HomeSceneContract {

    interface View {
        /**
         * sceneStatusChange tells the view whether the update comes from a change in scene status
         * rather than a fresh query.
         */
        void upDataUserHomeScene(List<Intelligence> intelligences, boolean sceneStatusChange);

        void executeScene(String sceneId, int position);

        /**
         * Both sceneId and position come back, so the view can mark the exact row.
         */
        void showSceneOffOnineView(String sceneId, int position);

        void sceneExecuteSuccess(int position);

        /**
         * errorCode is passed with the row position so the view can show the failure on that row.
         */
        void sceneExecuteFail(int errorCode, int position);

        void showToast(String msg);
    }

    interface Presenter {
        void homeSceneQuery(String homeId);

        void homeSceneReset();

        void checkSceneOffOnine(String sceneId, int position);

        void executeScene(String sceneId, int position);

        void detachView();
    }
}
