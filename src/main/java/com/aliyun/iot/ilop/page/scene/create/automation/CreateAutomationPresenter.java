/*
 * Turns the editor's shared part lists into cloud calls for one automation. check() stops on empty
 * lists. save() builds an IntelligenceInfo from the lists, the name and the view's icon, then
 * creates it in the selected home or updates it when sceneId is set. getSceneInfo() loads a saved
 * automation into the same lists. Every repository callback is moved to the UI thread, dropped
 * once the presenter is destroyed, and otherwise reported to the view through its matching success
 * or fail method.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TcaJson;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.List;

/**
 * An automation of the current home: when all its conditions hold, its actions run. Creates a new
 * one, or loads, saves and deletes a saved one (sceneId set).
 */
public class CreateAutomationPresenter extends BasePresenterImpl implements CreateAutomationContract.Presenter {
    private final CreateAutomationContract.View view;
    /**
     * These are the same list objects the fragment's activity holds, not copies; edits made in the
     * fragment show here, and loads made here show there.
     */
    private final List<TCA> conditions;
    private final List<TCA> actions;
    private String name;
    /**
     * Null means a new automation; getSceneInfo sets it, and it is then sent on save and used by
     * delScene.
     */
    private String sceneId;
    /**
     * Defaults to true for a new automation; a loaded one keeps its saved value, which save sends
     * back.
     */
    private boolean enable = true;

    public CreateAutomationPresenter(CreateAutomationContract.View view, List<TCA> conditions, List<TCA> actions) {
        this.view = view;
        this.conditions = conditions;
        this.actions = actions;
        // Hands itself to the view, which is how the fragment's presenter field gets set.
        view.setPresenter(this);
    }

    @Override
    public void upDataSceneName(String name) {
        this.name = name;
    }

    @Override
    public boolean check() {
        if (conditions.isEmpty()) {
            view.showToast(view.getContext().getString(R.string.scene_no_condition_tips));
            return false;
        }
        if (actions.isEmpty()) {
            view.showToast(view.getContext().getString(R.string.scene_no_action_tips));
            return false;
        }
        return true;
    }

    @Override
    public void save() {
        // Checked again here because save() is also reached from the name dialog; an empty list
        // stops before any loading or request.
        if (!check()) {
            return;
        }
        IntelligenceInfo info = new IntelligenceInfo();
        info.enable = enable;
        info.name = name;
        info.icon = view.getSceneIconUrl();
        info.iconColor = view.getSceneIconColor();
        info.catalogId = "1";
        info.mode = "all";
        info.sceneType = "CA";
        // The parts are converted to JSON at save time, so the lists as they stand now are what is
        // sent.
        info.caConditions = TcaJson.conditionsToJson(conditions);
        info.actions = TcaJson.actionsToJson(actions, true);
        view.showLoading();
        // With no sceneId it creates in the home UserHomeCachHelper reports as selected; otherwise
        // it updates, with sceneId copied into the info.
        if (sceneId == null) {
            IntelligenceRepository.getInstance().createScene(info, UserHomeCachHelper.userSelectHomeId(), callback(true));
        } else {
            info.sceneId = sceneId;
            IntelligenceRepository.getInstance().updateScene(info, callback(true));
        }
    }

    @Override
    public void getSceneInfo(String sceneId) {
        // Set before the request, so a later save updates this id even if the load fails.
        this.sceneId = sceneId;
        IntelligenceRepository.getInstance().getSceneInfo(sceneId, "1", new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                // Parsed on the callback's thread; only the field and list updates run on the UI
                // thread.
                final IntelligenceInfo info = JSON.parseObject(String.valueOf(response.data), IntelligenceInfo.class);
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        name = info.name;
                        enable = info.enable;
                        // Cleared and refilled in place rather than replaced, because the fragment
                        // and the activity hold these very lists.
                        conditions.clear();
                        conditions.addAll(TcaJson.fromJson(info.caConditions));
                        actions.clear();
                        actions.addAll(TcaJson.fromJson(info.actions));
                        view.getSceneInfoSuccess(info.name);
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            view.getSceneInfoFail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void delScene() {
        view.showLoading();
        // Uses whatever sceneId is held, so getSceneInfo must have run first for an existing
        // automation.
        IntelligenceRepository.getInstance().deleteScene(sceneId, callback(false));
    }

    /**
     * One factory serves both save and delete: save picks saveSuccess or saveFail, otherwise
     * delSuccess or delFail.
     */
    private IIntelligenceCallback callback(final boolean save) {
        return new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the presenter is destroyed are dropped, so a
                        // closed screen is never called back.
                        if (isDestroyed()) {
                            return;
                        }
                        if (save) {
                            view.saveSuccess();
                        } else {
                            view.delSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        if (save) {
                            // The exception's message may be null; the view falls back to its own
                            // text.
                            view.saveFail(e.getMessage());
                        } else {
                            view.delFail(e.getMessage());
                        }
                    }
                });
            }
        };
    }

    @Override
    public void getDeviceTsl(String iotId, int flowType) {
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, flowType, new IIntelligenceCallback() {
            @Override
            public void onSuccess(final ResponseModel response) {
                // Parsed before the move to the UI thread; a null result or a code other than 200
                // reports failure.
                final ThingAbilityWithTslResponse tsl = JSON.parseObject(String.valueOf(response.data),
                        ThingAbilityWithTslResponse.class);
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        if (response.code == 200 && tsl != null) {
                            view.getDeviceTslSuccess(tsl);
                        } else {
                            view.getDeviceTslFail();
                        }
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            view.getDeviceTslFail();
                        }
                    }
                });
            }
        });
    }
}
