/*
 * Shared base for the scene editing screen. It keeps the presenter's TCA list and actionAdapter in
 * step, and it sends each edit, add, delete and icon pick through the activity's fragment manager.
 * Before it opens a child page it stores the started flow in newIntentType. onNewIntent later
 * reads that value to decide whether the returned action is appended or written back at
 * editActionIndex. Editing a device property action needs the device TSL: if the activity already
 * holds it, the value picker opens at once, otherwise a loading state is shown and the subclass's
 * getDeviceTsl is called. Each change sets isEdit, which back() reads to decide whether to offer
 * saving.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.scene.action.ChooseTaskTypeFragment;
import com.aliyun.iot.ilop.page.scene.action.auto.ChooseAutoSwitchFragment;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyChildFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyValueFragment;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.icon.ChoiceIconFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import android.support.v4.content.ContextCompat;

/**
 * Subclasses supply the create type, the TSL fetch and the scene name step; T is the presenter
 * whose TCA list is the data behind actionAdapter.
 */
public abstract class AbstractCreateSceneFragment<T extends CreateSceneContract.Presenter> extends BaseCreateFragment<T> {
    public static final String TAG = "AbstractCreateSceneFragment";

    /**
     * Owns the action list that actionAdapter displays. Delete, add and edit all change this list
     * first and then notify the adapter.
     */
    public T presenter;
    public CreateSceneLinearLayout createSceneActionCSL;
    public View                    createSceneTopIconView;
    public CreateSceneActionAdapter actionAdapter;
    /**
     * Property action under edit, kept as a field so editDeviceProperAction can still reach it
     * after getDeviceTsl has been called.
     */
    public DevicePropertyAction editDeviceAction;
    /**
     * Position recorded by editActionItem and used by onNewIntent when the 4129 flow returns its
     * edited action.
     */
    public int editActionIndex;
    /**
     * Filled by initCreateType in onCreateView and forwarded to every child page under
     * CREATE_TYPE_KEY; the value 3 selects the first branch of back().
     */
    public int createType;

    /**
     * Set by any delete, returned action or icon change; back() uses it only when createType is 3.
     */
    public boolean isEdit = false;

    public abstract int initCreateType();

    public abstract void getDeviceTsl(String iotId);

    public abstract void editSceneName();

    /**
     * Branches on the concrete action type. Service and scene actions open their pages at once
     * with the action under TCA_DATA_KEY, while property actions need the device TSL first. Any
     * other TCA type records the index and the flow but opens no page.
     */
    public void editActionItem(TCA data, int pos) {
        editActionIndex = pos;
        // 4129: returning from editing an existing action
        newIntentType = 4129;
        SceneBaseCreateActivity main = (SceneBaseCreateActivity) getActivity();
        Bundle b = new Bundle();
        b.putInt("CREATE_TYPE_KEY",createType);
        b.putInt("FLOW_TYPE_KEY",2);
        if (data instanceof DeviceServiceAction) {
            DeviceServiceAction deviceServiceAction = (DeviceServiceAction) data;
            b.putInt("property_type",2);
            b.putParcelable("TCA_DATA_KEY", deviceServiceAction);
            main.mAFragmentManager.addFragment(SelectPropertyChildFragment.class, b);
        } else if (data instanceof DevicePropertyAction) {
            editDeviceAction = (DevicePropertyAction) data;
            // The cached TSL is used only when both the response and its device TSL are non-null;
            // otherwise it is fetched.
            ThingAbilityWithTslResponse response = main.findThingAbilityWithTsl(editDeviceAction.getIotId(), 2);
            if (response != null && response.getDeviceTslResponse() != null) {
                editDeviceProperAction(response, main);
            } else {
                // On this path the bundle built above is not used; the picker is opened later
                // through editDeviceProperAction.
                showLoading();
                getDeviceTsl(editDeviceAction.getIotId());
            }

        } else if (data instanceof SceneAction) {
            SceneAction sceneAction = (SceneAction) data;
            b.putParcelable("TCA_DATA_KEY", sceneAction);
            main.mAFragmentManager.addFragment(ChooseAutoSwitchFragment.class, b);
        }
    }

    /**
     * Looks up the TSL property by the edited action's identifier and property type, then adds the
     * create type, the flow type and the action itself to the arguments that newInstance built. If
     * no property matches, it only logs an error and opens no page.
     */
    public void editDeviceProperAction(ThingAbilityWithTslResponse response, SceneBaseCreateActivity main) {
        DeviceTslResponse.Property tslProperty = AbstractCreateSceneFragment.this.findDeviceTSLProperty(editDeviceAction.getIdentifier(), editDeviceAction.getPropertyType(), response);
        if (tslProperty != null) {
            SelectPropertyValueFragment fragment = SelectPropertyValueFragment.newInstance(null, tslProperty);
            Bundle b = fragment.getArguments();
            b.putInt("CREATE_TYPE_KEY",createType);
            b.putInt("FLOW_TYPE_KEY",2);
            b.putParcelable("TCA_DATA_KEY",editDeviceAction);
            main.mAFragmentManager.addFragment(fragment);
        } else {
            ILog.e(AbstractCreateSceneFragment.TAG, "choiceProperty=null");
        }
    }

    /**
     * The action is removed only after the user confirms. pos is captured when the dialog is
     * built, so it indexes the list as it was when the dialog opened.
     */
    public void delAction(int pos) {
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.scene_del_action_tips))
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        isEdit = true;
                        presenter.getTcaList().remove(pos);
                        actionAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Opens the task type chooser; the chosen action comes back through onNewIntent, where the
     * 4128 branch adds it.
     */
    public void addNewAction() {
        // 4128: returning from adding a new action
        newIntentType = 4128;
        SceneBaseActivity main = (SceneBaseActivity) getActivity();
        Bundle b = new Bundle();
        b.putInt("CREATE_TYPE_KEY",createType);
        b.putInt("FLOW_TYPE_KEY",2);
        main.mAFragmentManager.addFragment(ChooseTaskTypeFragment.class, b);
    }

    /**
     * When createType is 3 and nothing was edited, the screen finishes without asking; if
     * something was edited, the save item calls presenter.saveScene. For other create types a null
     * or empty action list finishes at once. Otherwise the save item runs saveAndcheck and goes on
     * to editSceneName only when it returns non-null, so a null result leaves the user on the
     * page.
     */
    public void back() {
        if (createType == 3) {
            if (isEdit) {
                new LinkBottomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                        .setNegativeButton(
                                getString(R.string.component_cancel),
                                new LinkBottomDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkBottomDialog alertDialog) {
                                        alertDialog.dismiss();
                                    }
                                })
                        .addItem(getString(R.string.scene_create_scene_back_save_back),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkBottomDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(LinkBottomDialog dialog, String string, int index) {
                                        dialog.dismiss();
                                        presenter.saveScene();
                                    }
                                })
                        .addItem(getString(R.string.scene_create_scene_back_back),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkBottomDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(LinkBottomDialog dialog, String string, int index) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                })
                        .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create().show();
            } else {
                getActivity().finish();
            }
            return;
        }

        if (presenter.getTcaList() == null || presenter.getTcaList().size() <= 0) {
            getActivity().finish();
            return;
        }
        new LinkBottomDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                .setNegativeButton(
                        getString(R.string.component_cancel),
                        new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        })
                .addItem(getString(R.string.scene_create_scene_back_save_back),
                        ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                        new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String string, int index) {
                                dialog.dismiss();
                                if (presenter.saveAndcheck() != null) {
                                    editSceneName();
                                }
                            }
                        })
                .addItem(getString(R.string.scene_create_scene_back_back),
                        ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                        new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String string, int index) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                .create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, before the base class builds the view.
        createType = initCreateType();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onNewIntent(Bundle b) {
        super.onNewIntent(b);
        if (b != null) {
            isEdit = true;
            // A property action that is already in the list by equals is left as it is, but the
            // adapter is still refreshed. A returned action that is neither a property action nor
            // a scene action changes nothing.
            if (newIntentType == 4128) {
                TCA data = b.getParcelable("TCA_DATA_KEY");
                if (data instanceof DevicePropertyAction) {
                    DevicePropertyAction action = (DevicePropertyAction) data;
                    if (presenter.getTcaList().contains(action)) {
                        ALog.d(TAG, "data contains list");
                    } else {
                        presenter.addDeviceAction(action);
                    }
                    actionAdapter.notifyDataSetChanged();
                } else if (data instanceof SceneAction) {
                    SceneAction action = (SceneAction) data;
                    if (presenter.getTcaList().contains(action)) {
                        ALog.d(TAG, "data contains list");
                        // contains and indexOf both compare with equals, so the scene action
                        // replaces the first equal entry.
                        int pos = presenter.getTcaList().indexOf(action);
                        ALog.d(TAG, "pos->" + pos);
                        presenter.editAction(action,pos);
                    } else{
                        presenter.addDeviceAction(action);
                    }
                    actionAdapter.notifyDataSetChanged();
                }
            } else if (this.newIntentType == 4129) {
                // Whatever TCA the child page returned is written at the position that
                // editActionItem stored.
                TCA data = b.getParcelable("TCA_DATA_KEY");
                presenter.editAction(data,editActionIndex);
                actionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 1, the icon picker opened by iconChoice, is handled, and only with
        // RESULT_OK.
        if (requestCode == 1) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                // Bundle.getInt returns 0 for a key that is absent, so a result without indices
                // selects index 0 for both.
                final int selectIconIndex = data.getInt("SELECT_ICON_INDEX_KEY");
                final int selectColorIndex = data.getInt("SELECT_COLOR_INDEX_KEY");
                isEdit = true;
                upDataIcon(selectIconIndex, selectColorIndex);
            }
        }
    }

    /**
     * Passes the current icon and color indices so the picker starts on them; the picked pair
     * comes back through onFragmentResult and upDataIcon.
     */
    public void iconChoice() {
        SceneBaseActivity main = (SceneBaseActivity) getActivity();
        Bundle b = new Bundle();
        b.putInt("SELECT_ICON_INDEX_KEY", selectIconIndex);
        b.putInt("SELECT_COLOR_INDEX_KEY", selectColorIndex);
        b.putInt("CREATE_TYPE_KEY",createType);
        // request code 1: icon choice
        main.mAFragmentManager.addFragmentForResult(ChoiceIconFragment.class, b, 1);
    }
}
