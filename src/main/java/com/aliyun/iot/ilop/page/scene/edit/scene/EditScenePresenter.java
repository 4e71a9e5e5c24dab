/*
 * Loads one saved scene from the cloud into the inherited action list and name, flags actions
 * whose device or scene can no longer be used, and sends updates and deletes back. setScene must
 * come before the other calls, because each of them reads the stored scene's id, catalog or flags.
 * Every cloud answer is handed to the UI thread. Once the presenter is destroyed, answers are
 * dropped, so the view is never touched after it is gone.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateScenePresenter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TcaJson;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

/**
 * A saved manual scene: loads it from the cloud, saves it back and deletes it.
 */
public class EditScenePresenter extends CreateScenePresenter implements EditSceneContract.Presenter {
    /**
     * The same view the superclass holds, kept here with its edit-only type so load and delete
     * results can be reported through it.
     */
    private final EditSceneContract.View editView;
    /**
     * The list entry being edited. It supplies the id, catalog, enable flag and description that
     * loading, saving and deleting need.
     */
    private Intelligence scene;

    public EditScenePresenter(EditSceneContract.View view) {
        super(view);
        this.editView = view;
    }

    @Override
    public void setScene(Intelligence scene) {
        this.scene = scene;
    }

    @Override
    public void getSceneInfo(String sceneId, boolean withoutCatalog) {
        // With withoutCatalog set, an empty catalog is sent and the stored scene is not read in
        // this expression. Otherwise setScene must already have been called.
        IntelligenceRepository.getInstance().getSceneInfo(sceneId, withoutCatalog ? "" : scene.catalogId,
                new IIntelligenceCallback() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        // The answer's data is turned back into text and parsed as scene details
                        // on the callback's thread. Only the parsed result is posted to the UI
                        // thread.
                        final IntelligenceInfo info = JSON.parseObject(String.valueOf(response.data), IntelligenceInfo.class);
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    show(info);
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
                                    editView.getSceneInfoFail();
                                }
                            }
                        });
                    }
                });
    }

    private void show(IntelligenceInfo info) {
        // Replaces the actions rather than appending to them, so loading a second time does not
        // double the list.
        tcaList.clear();
        tcaList.addAll(TcaJson.fromJson(info.actions));
        // An empty name from the cloud keeps whatever name is already set.
        if (!TextUtils.isEmpty(info.name)) {
            name = info.name;
        }
        // The success call comes before the validity checks, so any warning follows the already
        // shown scene.
        editView.getSceneInfoSuccess();
        int invalid = 0;
        for (TCA tca : tcaList) {
            if (isInvalid(tca)) {
                invalid++;
            }
        }
        // Example: three actions with one invalid gives sceneInvalid, and three of three gives
        // allActionInvalid. An empty list counts zero and gives no warning, because of the invalid
        // > 0 test.
        if (invalid > 0 && invalid == tcaList.size()) {
            editView.allActionInvalid();
        } else if (invalid > 0) {
            editView.sceneInvalid();
        }
    }

    /** Status "0" or "2": the action's device or scene is gone or can't be used. */
    private static boolean isInvalid(TCA tca) {
        // Action kinds other than these three keep a null status, so they always count as valid.
        String status = null;
        if (tca instanceof DevicePropertyAction) {
            status = ((DevicePropertyAction) tca).getStatus();
        } else if (tca instanceof DeviceServiceAction) {
            status = ((DeviceServiceAction) tca).getStatus();
        } else if (tca instanceof SceneAction) {
            status = ((SceneAction) tca).getStatus();
        }
        return "0".equals(status) || "2".equals(status);
    }

    @Override
    public void saveScene() {
        // A null result means the inherited check rejected the input. Nothing is sent and no
        // loading is shown.
        IntelligenceInfo info = saveAndcheck();
        if (info == null) {
            return;
        }
        // The id, enable flag and description come from the loaded list entry, so the update
        // carries the scene's current values for fields this page does not edit.
        info.sceneId = scene.id;
        info.enable = scene.enable;
        info.description = scene.description;
        view.showLoading();
        IntelligenceRepository.getInstance().updateScene(info, saveCallback());
    }

    @Override
    public void delScene() {
        // Deletes by the stored id. Success and failure both go to the UI thread and report
        // through the edit view, and a failure passes the exception's message.
        IntelligenceRepository.getInstance().deleteScene(scene.id, new IIntelligenceCallback() {
            @Override
            public void onSuccess(final ResponseModel response) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            editView.delSceneSuccess();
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
                            editView.delSceneFail(e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
