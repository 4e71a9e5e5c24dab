/*
 * Reuses the automation creation page to edit a saved automation. setArguments reads the
 * automation and its list position from the bundle. initView fills in the name and icon and adds a
 * delete button behind a confirm dialog. onViewCreated loads the parts from the cloud the first
 * time. The presenter answers through getSceneInfoSuccess or getSceneInfoFail, which hide the
 * loading shown before the load, and through delSuccess or delFail. After a delete, a sticky event
 * tells the automation list, the scene widget is refreshed and the activity closes.
 */
package com.aliyun.iot.ilop.page.scene.edit.automation;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.AppWidgetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a saved automation: loaded from the cloud, changed as on the create page, saved back or
 * deleted.
 */
public class EditAutomationFragment extends CreateAutomationFragment {
    public static final String TAG = "EditAutomationFragment";
    public Intelligence scene;
    /** The automation's place in the automation list, -1 when not known. */
    public int sceneHomeDataIndex = -1;

    @Override
    public int initCreateType() {
        return 4;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Whenever args is non-null it must carry the automation under this key, because its
            // name is read just below without a null check.
            scene = (Intelligence) args.getSerializable("CREATE_SCENE_DATA_KEY");
            SceneExtraData extra = (SceneExtraData) args.getSerializable("CREATE_SCENE_DATA_EXTRA_KEY");
            // The extra is optional; without it the index stays -1 and delSuccess posts no
            // position.
            if (extra != null) {
                sceneHomeDataIndex = extra.position;
            }
            // The name from the bundle; getSceneInfoSuccess replaces it when the loaded name is
            // not empty.
            title = scene.name;
        }
    }

    @Override
    public String initTitle() {
        return title;
    }

    @Override
    public void initView() {
        // The parent's setup runs first; the name and icon are then replaced with the saved
        // automation's.
        super.initView();
        nameTv.setText(title);
        editSceneIconInit(scene.iconColor, scene.icon);
        View delete = root.findViewById(R.id.editSceneDelTv);
        delete.setVisibility(View.VISIBLE);
        // Deleting needs confirmation: the positive button closes the dialog, then asks the
        // presenter to delete.
        delete.setOnClickListener(v -> new LinkBottomDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_edit_automation_del_dialog_title))
                .setPositiveButton(getString(R.string.ali_sdk_openaccount_text_delete), dialog -> {
                    dialog.dismiss();
                    presenter.delScene();
                })
                .setNegativeButton(getString(R.string.component_cancel), dialog -> dialog.dismiss())
                .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                .create().show());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only while the page has no conditions and no actions, so parts already present are
        // not replaced by a reload.
        if (conditions().isEmpty() && actions().isEmpty()) {
            showLoading();
            // The name goes to the presenter before the load starts.
            presenter.upDataSceneName(scene.name);
            presenter.getSceneInfo(scene.id);
        }
    }

    @Override
    public void getSceneInfoSuccess(String name) {
        dismissLoading();
        // An empty loaded name keeps the title from the bundle; the adapters are refreshed either
        // way.
        if (!TextUtils.isEmpty(name)) {
            title = name;
            nameTv.setText(name);
            topbar.setTitle(name);
        }
        conditionAdapter.notifyDataSetChanged();
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSceneInfoFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void delSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_delete_group_success));
        Map<String, Object> map = null;
        // With an unknown position the event carries a null map; with position 3 the map is
        // {position: 3, groupId: "1"}.
        if (sceneHomeDataIndex != -1) {
            map = new HashMap<>();
            map.put("position", sceneHomeDataIndex);
            map.put("groupId", "1");
        }
        // Posted as sticky, so a subscriber that registers later still receives it.
        EventBusUtils.postSticky("update", "delete automation", "delete", map);
        // The fragment may be detached by the time the callback arrives, hence both null checks.
        if (getContext() != null) {
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void delFail(String msg) {
        dismissLoading();
        // The server's message is preferred; the generic text is used when it is empty.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_delete_group_fail) : msg);
    }
}
