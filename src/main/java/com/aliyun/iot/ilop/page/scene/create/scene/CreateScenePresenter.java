/*
 * Collects the actions and name of a new manual scene, builds an IntelligenceInfo from them and
 * asks IntelligenceRepository to create it in the home chosen in UserHomeCachHelper. The view adds
 * and replaces actions through addDeviceAction and editAction, sets the name through
 * upDataSceneName, then calls saveScene, which runs saveAndcheck first and stops if that returns
 * null or the name is empty. Every cloud callback moves to the UI thread with
 * ThreadTools.runOnUiThread and drops its result if the presenter is destroyed by then.
 * getDeviceTsl fetches one device's abilities for the action editor and reports success only on
 * code 200 with a parsed body.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.text.TextUtils;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A new manual scene: collects its actions and name and creates it in the current home.
 */
public class CreateScenePresenter extends BasePresenterImpl implements CreateSceneContract.Presenter {
    /**
     * Linked both ways: the constructor hands this presenter to the view.
     */
    public final CreateSceneContract.View view;
    /**
     * Actions in the order they were added; getTcaList returns this same list, so changes made
     * through it reach the saved scene.
     */
    public final List<TCA> tcaList = new ArrayList<>();
    /**
     * Null until upDataSceneName is called; saveScene refuses to save while it is null or empty.
     */
    public String name;

    /**
     * The view type is generic and is used raw here, hence the unchecked suppression; setPresenter
     * runs during construction, so the view must already accept a presenter.
     */
    @SuppressWarnings("unchecked")
    public CreateScenePresenter(CreateSceneContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public List<TCA> getTcaList() {
        return tcaList;
    }

    @Override
    public void addDeviceAction(TCA action) {
        // No duplicate check: adding the same action twice gives two entries.
        tcaList.add(action);
    }

    @Override
    public void editAction(TCA action, int position) {
        // A null action or an out-of-range position is ignored without notice; with three actions,
        // position 3 changes nothing.
        if (action != null && position >= 0 && position < tcaList.size()) {
            tcaList.set(position, action);
        }
    }

    @Override
    public void upDataSceneName(String name) {
        this.name = name;
    }

    @Override
    public IntelligenceInfo saveAndcheck() {
        // Only the action list is checked here; saveScene checks the name afterwards.
        if (tcaList.isEmpty()) {
            view.showToast(view.getContext().getString(R.string.scene_no_action_tips));
            return null;
        }
        IntelligenceInfo info = new IntelligenceInfo();
        info.enable = true;
        info.name = name;
        info.icon = view.getSceneIconUrl();
        info.iconColor = view.getSceneIconColor();
        info.catalogId = "0";
        // false means a SceneAction goes out as action/automation/setSwitch, switching an
        // automation rather than running a scene.
        info.actions = TcaJson.actionsToJson(tcaList, false);
        return info;
    }

    @Override
    public void saveScene() {
        // Actions are checked before the name, so with no actions and no name the user sees only
        // the no-action toast.
        IntelligenceInfo info = saveAndcheck();
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.name)) {
            view.showToast(view.getContext().getString(R.string.scene_input_cannot_be_empty));
            return;
        }
        view.showLoading();
        // The outcome reaches the view through saveCallback.
        IntelligenceRepository.getInstance().createScene(info, UserHomeCachHelper.userSelectHomeId(), saveCallback());
    }

    /** Tells the view how a save went, on the UI thread. */
    public IIntelligenceCallback saveCallback() {
        // Any code other than 200 counts as a failure and passes the server's localized message;
        // an exception passes its own message, which may be null.
        return new IIntelligenceCallback() {
            @Override
            public void onSuccess(final ResponseModel response) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the posted Runnable, because the page can close between
                        // the callback and the moment this runs.
                        if (isDestroyed()) {
                            return;
                        }
                        if (response.code == 200) {
                            view.upDataSceneSuccess();
                        } else {
                            view.upDataSceneFail(response.localizedMsg);
                        }
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            view.upDataSceneFail(e.getMessage());
                        }
                    }
                });
            }
        };
    }

    @Override
    public void getDeviceTsl(String iotId) {
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, 2, new IIntelligenceCallback() {
            @Override
            public void onSuccess(final ResponseModel response) {
                // Parsed before moving to the UI thread, so the Runnable only checks the result.
                final ThingAbilityWithTslResponse tsl = JSON.parseObject(String.valueOf(response.data),
                        ThingAbilityWithTslResponse.class);
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        // A null parse result is treated like a non-200 code.
                        if (response.code == 200 && tsl != null) {
                            view.getDeviceTslSuccess(tsl);
                        } else {
                            view.getDeviceTslFail();
                        }
                    }
                });
            }

            // Failures carry no message to the view, unlike saveScene's.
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
