/*
 * Opens the edit screen for an existing scene or automation. It reads the scene and its extra data
 * from the launching intent, copies both under the same keys into a bundle, and adds a fragment
 * chosen by the scene's catalogId into the content frame. The fragment is added only when there is
 * no saved state.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import android.os.Bundle;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

public class EditSceneActivityScene extends SceneBaseCreateActivity {
    public static final int EDIT_SCENE_CODE = 0x2020;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_create_auto_scene_layout);
        // The intent must carry an Intelligence under this key, because its catalogId is read
        // below without a null check.
        Intelligence data = (Intelligence) getIntent().getSerializableExtra("CREATE_SCENE_DATA_KEY");
        SceneExtraData deviceData = (SceneExtraData) getIntent().getSerializableExtra("CREATE_SCENE_DATA_EXTRA_KEY");
        Bundle bundle = new Bundle();
        bundle.putSerializable("CREATE_SCENE_DATA_KEY", data);
        bundle.putSerializable("CREATE_SCENE_DATA_EXTRA_KEY", deviceData);

        mAFragmentManager = new AFManager(this, R.id.contentFrame, true);

        // Skipping the add on recreation keeps a second edit fragment from being stacked on top.
        if (null == savedInstanceState) {
            // catalogId "0" marks a manual scene, anything else an automation
            if (data.catalogId.equals("0")) {
                mAFragmentManager.addFragment(EditSceneFragment.class, bundle);
            } else {
                mAFragmentManager.addFragment(EditAutomationFragment.class, bundle);
            }
        }
    }

}
