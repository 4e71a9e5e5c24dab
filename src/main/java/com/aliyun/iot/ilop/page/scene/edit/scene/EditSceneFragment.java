/*
 * Edits an existing manual scene and saves or deletes it through the presenter. setArguments
 * copies the scene's name, id, icon and colour into fields, and onViewCreated shows loading and
 * asks the presenter for the scene's actions. The presenter answers through the success and fail
 * callbacks, which dismiss loading, fill the host activity's action list or report errors. A saved
 * or deleted scene posts a sticky update event, refreshes the scene app widget and finishes the
 * activity. setPresenter reads the scene, so the arguments must be set before it runs.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.scene.AbstractCreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActionAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.AppWidgetHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import android.support.v4.content.ContextCompat;

public class EditSceneFragment extends AbstractCreateSceneFragment<EditSceneContract.Presenter> implements EditSceneContract.View {

    public static final String TAG = "EditSceneFragment";

    public Intelligence scene;
    /**
     * -1 means no list position came with the extra data, and a deletion then posts no position
     * map.
     */
    public int sceneHomeDataIndex = -1;
    public String sceneID;
    public String sceneIconUrl;
    public String scneneIconColor;

    // 修改场景名称
    public View editSceneNameBtn;

    public TextView editSceneNameTv;
    public TextView editSceneDelTv;


    /**
     * Adapter for the navigation bar's lambda; the clicked view is ignored.
     */
    private void navigateBack(View view) {
        back();
    }

    /*scene中所有的action都参数都无效了，删除整个scene*/
    @Override
    public void allActionInvalid() {
        // The presenter reports here that every action has lost valid parameters. Confirming
        // deletes the whole scene through the same delScene call as the delete button, so the
        // result also arrives in delSceneSuccess or delSceneFail. requireNonNull throws if the
        // fragment is already detached.
        new LinkAlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.scene_edit_scene_invalid))
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        presenter.delScene();
                    }
                })
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .create().show();
    }

    @Override
    public void delSceneFail(String msg) {
        dismissLoading();
        // TextUtils.isEmpty is true for null as well as "", so both fall back to the generic
        // failure text.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_delete_group_fail) : msg);
        if (getContext() != null) {
            // The widget is refreshed even when deletion failed.
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
        }
    }

    @Override
    public void delSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_delete_group_success));
        Map map = null;
        // With index 3 the payload is {position: 3, groupId: "0"}; with -1 the event carries a
        // null map.
        if (sceneHomeDataIndex != -1) {
            map = new HashMap();
            map.put("position", sceneHomeDataIndex);
            map.put("groupId", "0");
        }
        EventBusUtils.postSticky("update", "delete scene", "delete", map);
        if (getContext() != null) {
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /*修改场景名称*/
    @Override
    public void editSceneName() {
        // The title is cut to the dialog's 64-character limit, so a 70-character title opens
        // showing its first 64 characters.
        String title = this.title;
        if (title.length() > 64) {
            title = title.substring(0, 64);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageName", "scene");
        map.put("pageType", "edit");
        UTUserTrack.record("#com.aliyun.iot.intelligence##editNamePageDidAppear", map);
        // An effectively final copy is captured so the listener can compare the new input against
        // the text the dialog opened with.
        String titleName = title;
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_edit_scene_title_tv_name))
                .setType(2)
                .setInput(title)
                .setInputHint(getString(R.string.scene_edit_scene_title_tv_name))
                .setInputMaxLength(64)
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        // The dialog has already closed, so empty input only shows a toast and
                        // leaves the title unchanged.
                        if (TextUtils.isEmpty(dialog.getInputText())) {
                            showToast(getString(R.string.scene_input_cannot_be_empty));
                            return;
                        }
                        // Sets the inherited isEdit flag before the new name is pushed to the
                        // presenter, the top bar and the name row.
                        isEdit = true;
                        EditSceneFragment.this.title = dialog.getInputText();
                        presenter.upDataSceneName(EditSceneFragment.this.title);
                        topbar.setTitle(EditSceneFragment.this.title);
                        editSceneNameTv.setText(EditSceneFragment.this.title);
                        // The comparison uses the truncated title. Submitting a 70-character
                        // title's first 64 characters unchanged still differs from nothing, but
                        // the rename event fires only when the input differs from those 64
                        // characters.
                        if (!dialog.getInputText().equals(titleName)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("pageName", "scene");
                            map.put("pageType", "edit");
                            UTUserTrack.record("#com.aliyun.iot.intelligence##onModifyName", map);
                        }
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
    public void getDeviceTsl(String identify) {
        // The result comes back asynchronously through getDeviceTslSuccess or getDeviceTslFail.
        presenter.getDeviceTsl(identify);
    }

    @Override
    public void getDeviceTslFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void getDeviceTslSuccess(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
        dismissLoading();
        // When the activity is finishing, it returns before registering the TSL or opening the
        // property editor.
        if (activity.isFinishing()) {
            return;
        }
        SceneBaseCreateActivity createActivity = (SceneBaseCreateActivity) getActivity();
        if (createActivity != null) {
            // The TSL is stored on the host activity under the iotId of the action being edited.
            createActivity.addThingAbilityWithTsl(editDeviceAction.getIotId(), 2, thingAbilityWithTslResponse);
        }

        // createActivity may be null here and is passed on as is.
        editDeviceProperAction(thingAbilityWithTslResponse, createActivity);
    }

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_edit_scene_layout;
    }

    @Override
    public void getSceneInfoFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void getSceneInfoSuccess() {
        dismissLoading();
        if (getActivity() != null) {
            ((SceneBaseCreateActivity) getActivity()).getActionList().addAll(presenter.getTcaList());
            actionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void iniPresenter() {
        // Creates the presenter with this fragment as its view.
        new EditScenePresenter(this);
    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }

    @Override
    public String initTitle() {
        return title;
    }

    @Override
    public void initView() {
        super.initView();

        editSceneNameBtn = root.findViewById(R.id.editSceneNameBtn);
        editSceneDelTv = root.findViewById(R.id.editSceneDelTv);
        // Back navigation goes through back() rather than a plain pop.
        topbar.setNavigationBackAction((v) -> navigateBack(v));
        editSceneNameTv = root.findViewById(R.id.editSceneNameTv);
        // Assigns the inherited list widget from this edit layout's own view id.
        createSceneActionCSL = root.findViewById(R.id.editSceneActionCSL);
        createSceneTopIconView = root.findViewById(R.id.createSceneTopIconView);
        createSceneTopIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("pageName", "scene");
                map.put("pageType", "edit");
                UTUserTrack.record("#com.aliyun.iot.intelligence##onModifyIcon", map);
                iconChoice();
            }
        });

        // The adapter wraps the presenter's action list, so the click index at item click below
        // addresses the same list.
        actionAdapter = new CreateSceneActionAdapter(presenter.getTcaList());
        createSceneActionCSL.setAdapter(actionAdapter);

        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                // Saving is left entirely to the presenter; the outcome returns through
                // upDataSceneSuccess or upDataSceneFail.
                presenter.saveScene();
            }
        }));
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
                // Returning true consumes the long press after the action at that position is
                // removed.
                delAction(i);
                return true;
            }
        });

        editSceneNameTv.setText(title);

        // Icon colour and URL come from the arguments copied in setArguments.
        editSceneIconInit(scneneIconColor, sceneIconUrl);

        editSceneDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*删除场景*/
                new LinkBottomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.scene_edit_scene_del_dialog_title))
                        .setPositiveButton(getString(R.string.ali_sdk_openaccount_text_delete), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                                showLoading();
                                presenter.delScene();
                            }
                        })
                        .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create()
                        .show();
            }
        });

        editSceneNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSceneName();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing loading here keeps a pending request's spinner from outliving the fragment.
        dismissLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        presenter.setScene(scene);
        // The second argument is true only when catalogId is null or empty. The host activity adds
        // this fragment only for catalogId "0", so on that path it is false.
        presenter.getSceneInfo(sceneID, TextUtils.isEmpty(scene.catalogId));
    }

    @Override
    public void sceneInvalid() {
        showToast(getString(R.string.scene_device_invalid_tips));
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // When arguments are present they must contain an Intelligence under
        // CREATE_SCENE_DATA_KEY, since scene.name is read without a null check.
        if (null != args) {
            SceneExtraData deviceData = (SceneExtraData) args.getSerializable("CREATE_SCENE_DATA_EXTRA_KEY");
            if (null != deviceData) {
                // The list position is taken only when the extra data was supplied; otherwise it
                // stays -1.
                sceneHomeDataIndex = deviceData.position;
            }
            scene = (Intelligence) args.getSerializable("CREATE_SCENE_DATA_KEY");
            title = scene.name;
            sceneID = scene.id;
            sceneIconUrl = scene.icon;
            scneneIconColor = scene.iconColor;
        }
    }

    @Override
    public void upDataSceneFail(String msg) {
        dismissLoading();
        // An empty or null message falls back to the generic save-failure text.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_save_fail) : msg);
    }

    @Override
    public void upDataSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        // Unlike deletion, the edit event carries no position map.
        EventBusUtils.postSticky("update", "edit scene");
        if (getContext() != null) {
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(EditSceneContract.Presenter presenter) {
        this.presenter = presenter;
        // Seeds the presenter with the scene's current name from the arguments, so scene must
        // already be set.
        this.presenter.upDataSceneName(scene.name);
    }

    @Override
    public int initCreateType() {
        return 3;
    }
}
