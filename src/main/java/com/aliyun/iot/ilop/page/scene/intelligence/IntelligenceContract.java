/*
 * Splits the scenes tab into a view and a presenter. The presenter does the cloud work and reports
 * back through the View calls, and the view forwards user actions to the Presenter calls. Group
 * ids are the strings "0" for manual scenes and "1" for automations.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;

/**
 * The scenes tab: its two lists (manual scenes and automations) and the work on them.
 */
public interface IntelligenceContract {

    interface View {
        void updateData(LocalIntelligenceCollection info);

        /**
         * When canOperate is false, the shown data is marked as cached, so rows cannot be run,
         * switched or dragged.
         */
        void updateDataFromCache(LocalIntelligenceCollection info, boolean canOperate);

        void updateSceneData(IntelligenceList listData, String groupId);

        void showMoreSceneData(IntelligenceList listData, String groupId);

        void allLoaded(String groupId);

        void setCheckedTab(int index);

        int getCheckedTab();

        /**
         * Called with the scene id when the offline check finds a device offline, so the user can
         * be asked before the scene runs.
         */
        void showSceneOffOnineView(String sceneId);

        void executionSceneExecutionView(String id);

        void sceneExecutionSuccess(String id);

        /**
         * The presenter always passes an empty type.
         */
        void stopSceneExecutionView(String id, String type);

        void setPresenter(Presenter presenter);

        void showLoading();

        void showLoading(String message);

        void hideLoading();

        void dismissLoading();

        void hideRefresh();

        void showToast(String message);

        void showToast(int rid);

        void showAlertDialog(int rid);
    }

    interface Presenter {
        /** Loads both lists of the current home from their first page. */
        void start();

        /** Reloads both lists from the given page. */
        void refreshAllScenes(int page);

        /** Loads the next page of one group. */
        void loadMore(String groupId);

        /** Tells once about what automations can do now. */
        void showUpgrade();

        /** Runs a scene after checking its devices are online (else asks first). */
        void executeScene(String sceneId);

        /** Runs a scene now. */
        void fireTask(String sceneId);

        /** Saves a scene's or automation's new place in its list. */
        void reorder(String groupId, String sceneId, int targetOrder);

        /** Switches an automation on or off. */
        void switchAutomation(Intelligence automation, boolean enable);
    }
}
