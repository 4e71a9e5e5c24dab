/*
 * Drives the scenes tab against the data source: both groups' first pages on start or refresh,
 * further pages per group on scroll, and one-off actions. The pages map is the only shared state.
 * A refresh resets a group's entry, loadMore reads it to choose the next page, and every answer
 * updates it before the all-loaded check runs. Failed reorders and switches reload everything from
 * page one, so the view matches the server again.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.model.SceneGroupId;
import com.aliyun.iot.data.source.IIntelligenceDataSource;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiCallback;

/**
 * The scenes tab's cloud work: both lists of the current home with paging, running a scene (after
 * the offline check), reordering and switching automations. Answers come back on a worker thread;
 * the view posts its changes to the UI thread.
 */
public class IntelligencePresenter implements IntelligenceContract.Presenter {
    public static final String TAG = "IntelligencePresenter";
    /**
     * Items per request, used by both the full refresh and loadMore.
     */
    public static final int PAGE_SIZE = 20;
    /** Set once the automation note has been shown. */
    public static final String KEY_UPGRADE_SHOWN = "automation_upgrade_shown";

    private final IIntelligenceDataSource repository;
    private final IntelligenceContract.View view;
    private final SharedPreferences preferences;
    /** Per group: the last page loaded and how many items are loaded. */
    private final Map<String, int[]> pages = new HashMap<>();

    public IntelligencePresenter(IIntelligenceDataSource repository, IntelligenceContract.View view,
                                 SharedPreferences preferences) {
        this.repository = repository;
        this.view = view;
        this.preferences = preferences;
        // The presenter registers itself with the view as soon as it is built, so the view can
        // call it before start.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        // Always page 1, which also resets both groups' paging through remember.
        refreshAllScenes(1);
    }

    @Override
    public void refreshAllScenes(int page) {
        // Always goes to the server, using the remote-only strategy, for the home currently
        // selected.
        repository.getAllScenes(page, PAGE_SIZE, UserHomeCachHelper.userSelectHomeId(),
                new ApiCallback<LocalIntelligenceCollection>() {
                    @Override
                    public void onFail(int code, String msg) {
                        ALog.d(TAG, "getAllScenes failed: " + code + " " + msg);
                        view.hideRefresh();
                        view.hideLoading();
                        view.showToast(msg);
                    }

                    @Override
                    public void onSuccess(LocalIntelligenceCollection collection) {
                        view.hideRefresh();
                        view.hideLoading();
                        if (collection != null) {
                            // Paging is reset before the view gets the data. The all-loaded check
                            // runs after updateData, so a group that fits in one page is marked
                            // done after its rows are replaced.
                            remember(SceneGroupId.SCENE.getGroupId(), collection.manual, true);
                            remember(SceneGroupId.AUTO_SCENE.getGroupId(), collection.automatic, true);
                        }
                        view.updateData(collection);
                        if (collection != null) {
                            checkAllLoaded(SceneGroupId.SCENE.getGroupId(), collection.manual);
                            checkAllLoaded(SceneGroupId.AUTO_SCENE.getGroupId(), collection.automatic);
                        }
                    }
                }, DataManager.STRATEGY_REMOTE_ONLY);
    }

    @Override
    public void loadMore(final String groupId) {
        int[] state = pages.get(groupId);
        // Example: after a first page that reported pageNo 1, the next request asks for page 2.
        // With no entry yet for the group, it asks for page 1.
        final int next = state == null ? 1 : state[0] + 1;
        repository.getSceneList(next, PAGE_SIZE, groupId, UserHomeCachHelper.userSelectHomeId(), null,
                new IIntelligenceCallback() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        // The loadMore answer arrives as raw data and is parsed here. remember
                        // adds its count to the group's running total before the check.
                        IntelligenceList list = JSON.parseObject(String.valueOf(response.data), IntelligenceList.class);
                        remember(groupId, list, false);
                        view.showMoreSceneData(list, groupId);
                        checkAllLoaded(groupId, list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        view.showToast(e.getMessage());
                    }
                });
    }

    /**
     * When first is true, the group's entry starts again from zeros; otherwise the existing entry
     * is added to. A pageNo from the server wins, and without one the page counter goes up by one.
     * A null list or null scenes leaves the counts unchanged, but the entry is still stored.
     */
    private void remember(String groupId, IntelligenceList list, boolean first) {
        int[] state = first || !pages.containsKey(groupId) ? new int[2] : pages.get(groupId);
        if (list != null && list.scenes != null) {
            state[0] = list.pageNo == null ? state[0] + 1 : list.pageNo;
            state[1] += list.scenes.size();
        }
        pages.put(groupId, state);
    }

    /**
     * A group is done when the answer is null or empty, or when the items loaded reach the
     * server's total. Example with total 45: pages of 20, 20 and 5 bring the count to 45 and end
     * paging. With no total, only an empty page ends it.
     */
    private void checkAllLoaded(String groupId, IntelligenceList list) {
        int[] state = pages.get(groupId);
        if (list == null || list.scenes == null || list.scenes.isEmpty()
                || (list.total != null && state != null && state[1] >= list.total)) {
            view.allLoaded(groupId);
        }
    }

    @Override
    public void showUpgrade() {
        // The flag is written before the dialog shows, so the note appears at most once per stored
        // preferences. Without preferences it never shows.
        if (preferences != null && !preferences.getBoolean(KEY_UPGRADE_SHOWN, false)) {
            preferences.edit().putBoolean(KEY_UPGRADE_SHOWN, true).apply();
            view.showAlertDialog(R.string.intelligence_automation_upgrade_tip);
        }
    }

    @Override
    public void executeScene(final String sceneId) {
        repository.sceneDeviceOfflineCheck(sceneId, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                CheckOfflineDeviceResponse check = JSON.parseObject(String.valueOf(response.data),
                        CheckOfflineDeviceResponse.class);
                // Only an explicit offline answer stops here. An answer that parses to null still
                // runs the scene.
                if (check != null && !check.online) {
                    view.showSceneOffOnineView(sceneId);
                } else {
                    fireTask(sceneId);
                }
            }

            @Override
            public void onFail(Exception e) {
                view.showToast(R.string.component_network_exception);
            }
        });
    }

    @Override
    public void fireTask(final String sceneId) {
        // The running look is shown before the request. Any answer other than code 200, or a
        // failure, clears it again.
        view.executionSceneExecutionView(sceneId);
        repository.fireScene(sceneId, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                if (response != null && response.code == 200) {
                    view.sceneExecutionSuccess(sceneId);
                } else {
                    view.stopSceneExecutionView(sceneId, "");
                }
            }

            @Override
            public void onFail(Exception e) {
                view.stopSceneExecutionView(sceneId, "");
            }
        });
    }

    @Override
    public void reorder(String groupId, String sceneId, int targetOrder) {
        repository.reorderScene(groupId, UserHomeCachHelper.userSelectHomeId(), sceneId, targetOrder,
                new IIntelligenceCallback() {
                    // Nothing happens on success, because the drag has already moved the row on
                    // screen.
                    @Override
                    public void onSuccess(ResponseModel response) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        view.showToast(e.getMessage());
                        // Reloading from page one puts the list back in the server's order.
                        refreshAllScenes(1);
                    }
                });
    }

    @Override
    public void switchAutomation(final Intelligence automation, final boolean enable) {
        // The entry is changed in place before the request, so the row shows the new state at
        // once. On failure the old value is put back and both lists are reloaded.
        final boolean before = automation.enable;
        automation.enable = enable;
        repository.updateAutoSceneSwitch(automation, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
            }

            @Override
            public void onFail(Exception e) {
                automation.enable = before;
                view.showToast(e.getMessage());
                refreshAllScenes(1);
            }
        });
    }
}
