/*
 * Drives the manual scene editor: the presenter's action list is shown by an adapter and edited
 * through addNewAction, editActionItem and delAction. The save button asks the presenter to
 * validate, then asks the name and saves, and results return through upDataSceneSuccess or
 * upDataSceneFail. Device actions need the thing model, which arrives in getDeviceTslSuccess, is
 * cached in the activity and is then passed to editDeviceProperAction.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.utils.AppWidgetHelper;

import java.util.HashMap;
import java.util.Map;

import android.support.v4.content.ContextCompat;

/**
 * Creates a manual scene: its icon, its actions, then its name on save.
 */
public class CreateSceneFragment extends AbstractCreateSceneFragment<CreateSceneContract.Presenter>
        implements CreateSceneContract.View<CreateSceneContract.Presenter> {
    public static final String TAG = "CreateSceneFragment";

    /**
     * Returns 1, where the automation editor returns 2.
     */
    @Override
    public int initCreateType() {
        return 1;
    }

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_create_scene_layout;
    }

    @Override
    public void iniPresenter() {
        // The presenter registers itself through setPresenter in its constructor, so nothing is
        // assigned here.
        new CreateScenePresenter(this);
    }

    @Override
    public void setPresenter(CreateSceneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }

    @Override
    public String initTitle() {
        return getString(R.string.scene_create_scene_title);
    }

    @Override
    public void initView() {
        super.initView();
        topbar.setNavigationBackAction((v) -> back());
        createSceneActionCSL = root.findViewById(R.id.createSceneActionCSL);
        createSceneTopIconView = root.findViewById(R.id.createSceneTopIconView);
        createSceneTopIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconChoice();
            }
        });
        // The adapter and the click handler both read presenter.getTcaList(), so a tapped index is
        // looked up in that same list.
        actionAdapter = new CreateSceneActionAdapter(presenter.getTcaList());
        createSceneActionCSL.setAdapter(actionAdapter);
        createSceneActionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAction();
            }
        });
        actionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int i) {
                editActionItem(presenter.getTcaList().get(i), i);
            }
        });
        actionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int i) {
                delAction(i);
                return true;
            }
        });
        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                // saveAndcheck() returns null after a toast explaining why the scene can't be
                // saved; only a savable scene goes on to the name dialog.
                if (presenter.saveAndcheck() != null) {
                    editSceneName();
                }
            }
        }));
    }

    /** Asks the new scene's name, then saves it. */
    @Override
    public void editSceneName() {
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_edit_scene_title_tv_name))
                .setType(2)
                .setInput(title == null ? "" : title)
                .setInputHint(getString(R.string.scene_edit_scene_title_tv_name))
                .setInputMaxLength(64)
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        // The dialog closes before the check, so empty input ends with the toast
                        // and needs a new tap on save.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(dialog.getInputText())) {
                            showToast(getString(R.string.scene_input_cannot_be_empty));
                            return;
                        }
                        // title is stored before saving, so reopening the dialog after a failed
                        // save starts from this name.
                        title = dialog.getInputText();
                        presenter.upDataSceneName(title);
                        // OK always saves; unlike the automation editor, there is no rename-only
                        // path.
                        presenter.saveScene();
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void getDeviceTsl(String iotId) {
        // Only forwards the id; the answer comes back in getDeviceTslSuccess or getDeviceTslFail.
        presenter.getDeviceTsl(iotId);
    }

    @Override
    public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) {
        dismissLoading();
        SceneBaseCreateActivity createActivity = (SceneBaseCreateActivity) getActivity();
        // A detached or finishing activity gets nothing, and the response is not cached.
        if (createActivity == null || createActivity.isFinishing()) {
            return;
        }
        // Cached under flow type 2 for editDeviceAction's device, which must have been set before
        // the fetch began.
        createActivity.addThingAbilityWithTsl(editDeviceAction.getIotId(), 2, response);
        editDeviceProperAction(response, createActivity);
    }

    @Override
    public void getDeviceTslFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void upDataSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        Map<String, Object> map = new HashMap<>();
        // This screen posts groupId "0", where the automation editor posts "1".
        map.put("groupId", "0");
        EventBusUtils.postSticky("update", "create scene", "create", map);
        if (getContext() != null) {
            // The widget refresh and the finish are each skipped once the fragment has no context
            // or activity.
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void upDataSceneFail(String msg) {
        dismissLoading();
        // An empty or null message falls back to the generic save-failed text.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_save_fail) : msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading indicator still showing when the page is destroyed while a request is
        // in flight.
        dismissLoading();
    }
}
