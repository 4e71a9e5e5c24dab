/*
 * Extends the create-scene contract with what editing a saved manual scene adds. The view gains
 * load, invalid-device and delete outcomes, and the presenter gains the scene to edit, a load call
 * and a delete.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneContract;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

/**
 * Editing a saved manual scene: loading it, saving and deleting it.
 */
public interface EditSceneContract {

    interface View extends CreateSceneContract.View<Presenter> {
        void getSceneInfoSuccess();

        void getSceneInfoFail();

        /** Some actions' devices are gone. */
        void sceneInvalid();

        /** All actions' devices are gone: the scene can only be deleted. */
        void allActionInvalid();

        void delSceneSuccess();

        void delSceneFail(String msg);

        void editSceneName();
    }

    /**
     * Keeps everything from the create presenter, including the action list, the name and saving.
     */
    interface Presenter extends CreateSceneContract.Presenter {
        void setScene(Intelligence scene);

        /** Loads the scene; withoutCatalog looks it up in any catalog. */
        void getSceneInfo(String sceneId, boolean withoutCatalog);

        void delScene();
    }
}
