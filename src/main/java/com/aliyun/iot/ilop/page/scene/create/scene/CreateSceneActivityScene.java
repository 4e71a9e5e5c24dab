/*
 * Hosts the create flow. It sets up the layout, the app bar and the fragment manager on
 * contentFrame, then picks the first page from the EmptyData extra. A groupId of "0" opens the
 * scene page and anything else opens the automation page, and a page-appear tracking event is
 * recorded with the chosen page name.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.os.Bundle;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.ut.UTUserTrack;

import java.util.HashMap;
import java.util.Map;

public class CreateSceneActivityScene extends SceneBaseCreateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_create_auto_scene_layout);
        initAppBar();
        setAppBarColorWhite();
        mAFragmentManager = new AFManager(this, R.id.contentFrame, true);
        // Runs only on a fresh start; after recreation no first page is added here.
        if (savedInstanceState == null) {
            EmptyData emptyData = (EmptyData) getIntent().getSerializableExtra("CREATE_SCENE_DATA_KEY");
            // A missing extra also falls through to the automation branch, because the check needs
            // non-null data with groupId "0".
            if(emptyData!=null&&emptyData.groupId.equals("0")){
                Map<String, String> args = new HashMap();
                args.put("pageName", "scene");
                args.put("pageType", "add");
                UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", args);
                mAFragmentManager.addFragment(CreateSceneFragment.class, null);
            }else {
                Map<String, String> args = new HashMap();
                args.put("pageName", "automation");
                args.put("pageType", "add");
                UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", args);
                mAFragmentManager.addFragment(CreateAutomationFragment.class, null);
            }
        }
    }
}
