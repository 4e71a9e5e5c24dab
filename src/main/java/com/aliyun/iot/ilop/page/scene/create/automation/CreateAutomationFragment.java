/*
 * Drives the automation editor screen: the parts live in the two lists of the hosting
 * SceneBaseCreateActivity, which this fragment, its adapters and its presenter all share. Tapping
 * add or an item records the pending flow in newIntentType, and the position in editIndex, before
 * opening a part's page; when that page returns through onNewIntent, the part is added or written
 * back according to that record. Device parts first need the device's thing model, taken from the
 * activity cache or fetched by the presenter. Saving runs presenter.check(), asks the name, then
 * saves, and isEdit tracks unsaved changes for back().
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.action.ChooseTaskTypeFragment;
import com.aliyun.iot.ilop.page.scene.action.auto.ChooseAutoSwitchFragment;
import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment;
import com.aliyun.iot.ilop.page.scene.action.sms.SendMessageFragment;
import com.aliyun.iot.ilop.page.scene.condition.AddConditionFragment;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.AtmosphereQualityFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyChildFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyValueFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePeriodFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.icon.ChoiceIconFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.utils.AppWidgetHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates an automation: its icon, its conditions ("if": time, device status, weather) and its
 * actions ("then": device actions with delay, run a scene, send a message), then its name on save.
 * Each part's page hands the part back through onNewIntent; newIntentType says which flow ran.
 */
public class CreateAutomationFragment extends BaseCreateFragment<CreateAutomationContract.Presenter>
        implements CreateAutomationContract.View {
    public static final String TAG = "CreateAutomationFragment";
    /**
     * Values kept in newIntentType so onNewIntent knows whether the returning part is new or
     * replaces the one at editIndex, and in which list.
     */
    public static final int ADD_ACTION = 4128;
    public static final int EDIT_ACTION = 4129;
    public static final int ADD_CONDITION = 4130;
    public static final int EDIT_CONDITION = 4131;

    /**
     * Set by the presenter's constructor through setPresenter during iniPresenter, not by an
     * assignment in this class.
     */
    public CreateAutomationContract.Presenter presenter;
    public CreateSceneLinearLayout conditionCSL;
    public CreateSceneLinearLayout actionCSL;
    public CreateAtuoConitionOrTriggerAdapter conditionAdapter;
    public CreateAutoActionAdapter actionAdapter;
    public TextView nameTv;
    /**
     * Position of the part being edited, read in onNewIntent and checked there against the current
     * list size, so an out-of-range index drops the returned part.
     */
    public int editIndex;
    /** The part whose thing model is being fetched to edit it, and its flow type. */
    public DevicePropertyAction editDeviceAction;
    /**
     * 1 when editing a condition, 2 for an action; it is also the flow type in the cache key.
     */
    public int editFlowType;
    /**
     * Set by any change (a part added, edited or deleted, or the icon or name changed); while
     * false, back() finishes without asking.
     */
    public boolean isEdit;

    /**
     * Sent to every opened page as CREATE_TYPE_KEY; the save paths compare it with 4, and because
     * this method returns 2, saving here always goes through the name dialog.
     */
    public int initCreateType() {
        return 2;
    }

    /**
     * The lists are fetched from the activity on each call, so getActivity() must be a non-null
     * SceneBaseCreateActivity; before attach or after detach this call fails.
     */
    public List<TCA> conditions() {
        return ((SceneBaseCreateActivity) getActivity()).getTriggerList();
    }

    public List<TCA> actions() {
        return ((SceneBaseCreateActivity) getActivity()).getActionList();
    }

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_create_automation_layout;
    }

    @Override
    public void iniPresenter() {
        // The presenter registers itself through setPresenter in its constructor, so the new
        // object needs no assignment; it gets the activity's own lists, not copies.
        new CreateAutomationPresenter(this, conditions(), actions());
    }

    @Override
    public void setPresenter(CreateAutomationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }

    @Override
    public String initTitle() {
        return getString(R.string.scene_create_automation_title);
    }

    @Override
    public void initView() {
        super.initView();
        // The back arrow goes through back(), so unsaved edits prompt before the screen closes.
        topbar.setNavigationBackAction((v) -> back());
        nameTv = root.findViewById(R.id.automationNameTv);
        root.findViewById(R.id.automationNameBtn).setOnClickListener(v -> editName(false));
        root.findViewById(R.id.createSceneTopIconView).setOnClickListener(v -> {
            // Request code 1 here matches the check in onFragmentResult, which applies the picked
            // icon and colour.
            Bundle b = new Bundle();
            b.putInt("SELECT_ICON_INDEX_KEY", selectIconIndex);
            b.putInt("SELECT_COLOR_INDEX_KEY", selectColorIndex);
            b.putInt("CREATE_TYPE_KEY", initCreateType());
            getAFManager().addFragmentForResult(ChoiceIconFragment.class, b, 1);
        });
        conditionCSL = root.findViewById(R.id.automationConditionCSL);
        actionCSL = root.findViewById(R.id.automationActionCSL);
        // The adapters wrap the activity's lists directly, so any change to those lists shows
        // after notifyDataSetChanged.
        conditionAdapter = new CreateAtuoConitionOrTriggerAdapter(conditions());
        actionAdapter = new CreateAutoActionAdapter(actions());
        conditionCSL.setAdapter(conditionAdapter);
        actionCSL.setAdapter(actionAdapter);
        // Flow type 1 goes with condition pages and 2 with action pages, here and in every edit
        // path below.
        conditionCSL.setAddBtnOnClickListener(v -> open(ADD_CONDITION, AddConditionFragment.class, null, 1));
        actionCSL.setAddBtnOnClickListener(v -> open(ADD_ACTION, ChooseTaskTypeFragment.class, null, 2));
        conditionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                editCondition(position);
            }
        });
        actionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                editAction(position);
            }
        });
        conditionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                delPart(conditions(), position);
                return true;
            }
        });
        actionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                delPart(actions(), position);
                return true;
            }
        });
        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                // Save checks the parts first; when initCreateType() is 4 it saves at once,
                // otherwise it asks the name and saves on OK. back() repeats this same sequence.
                if (presenter.check()) {
                    if (initCreateType() == 4) {
                        presenter.save();
                    } else {
                        editName(true);
                    }
                }
            }
        }));
    }

    /** Opens a part's page for a flow (newIntentType) with the part to edit, if any. */
    public void open(int flow, Class target, TCA part, int flowType) {
        // Must be set before the page opens, because onNewIntent reads it when the page hands its
        // part back.
        newIntentType = flow;
        Bundle b = new Bundle();
        b.putInt("CREATE_TYPE_KEY", initCreateType());
        b.putInt("FLOW_TYPE_KEY", flowType);
        // Adding passes no part, so the target page starts empty; editing passes the current part.
        if (part != null) {
            b.putParcelable("TCA_DATA_KEY", part);
        }
        getAFManager().addFragment(target, b);
    }

    public void editCondition(int position) {
        // Stored first for onNewIntent; a part whose type matches no branch below opens nothing.
        editIndex = position;
        TCA part = conditions().get(position);
        if (part instanceof TimeAction) {
            open(EDIT_CONDITION, SetTimePointFragment.class, part, 1);
        } else if (part instanceof TimePeriodAction) {
            open(EDIT_CONDITION, SetTimePeriodFragment.class, part, 1);
        } else if (part instanceof AtmosphereSunAction || part instanceof AtmosphereTemperatureAction
                || part instanceof AtmosphereHumidityAction) {
            // All weather parts share one page, which gets no flow type; atmosphereType picks the
            // view by the part's class: 0 sun, 1 temperature, 2 humidity.
            newIntentType = EDIT_CONDITION;
            Bundle b = new Bundle();
            b.putInt("CREATE_TYPE_KEY", initCreateType());
            b.putParcelable("TCA_DATA_KEY", part);
            b.putInt("atmosphereType", part instanceof AtmosphereSunAction ? 0 : part instanceof AtmosphereTemperatureAction ? 1 : 2);
            getAFManager().addFragment(AtmosphereQualityFragment.class, b);
        } else if (part instanceof DevicePropertyAction) {
            // Device parts wait for the thing model, so newIntentType is set here and the page
            // opens later from getDeviceTslSuccess.
            newIntentType = EDIT_CONDITION;
            editDevice((DevicePropertyAction) part, 1);
        }
    }

    public void editAction(int position) {
        editIndex = position;
        TCA part = actions().get(position);
        if (part instanceof DevicePropertyAction) {
            newIntentType = EDIT_ACTION;
            editDevice((DevicePropertyAction) part, 2);
        } else if (part instanceof DeviceServiceAction) {
            newIntentType = EDIT_ACTION;
            // Service actions open the property child page directly, with property_type 2 and no
            // thing-model fetch.
            Bundle b = new Bundle();
            b.putInt("CREATE_TYPE_KEY", initCreateType());
            b.putInt("FLOW_TYPE_KEY", 2);
            b.putInt("property_type", 2);
            b.putParcelable("TCA_DATA_KEY", part);
            getAFManager().addFragment(SelectPropertyChildFragment.class, b);
        } else if (part instanceof SceneAction) {
            open(EDIT_ACTION, ChooseSceneFragment.class, part, 2);
        } else if (part instanceof SmsAction) {
            open(EDIT_ACTION, SendMessageFragment.class, part, 2);
        }
    }

    /** A device part is edited on its value page, which needs the device's thing model. */
    private void editDevice(DevicePropertyAction part, int flowType) {
        editDeviceAction = part;
        editFlowType = flowType;
        // The lookup uses the same iotId and flow type key that getDeviceTslSuccess stores under;
        // an entry without a device TSL counts as a miss and is fetched again.
        ThingAbilityWithTslResponse tsl = ((SceneBaseCreateActivity) getActivity()).findThingAbilityWithTsl(part.getIotId(), flowType);
        if (tsl != null && tsl.getDeviceTslResponse() != null) {
            getDeviceTslSuccess(tsl);
        } else {
            // Loading is dismissed in getDeviceTslSuccess or getDeviceTslFail, whichever the
            // presenter calls.
            showLoading();
            presenter.getDeviceTsl(part.getIotId(), flowType);
        }
    }

    @Override
    public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) {
        // Runs on a cache hit as well as after a fetch, so dismissLoading is called on both paths;
        // it reads editDeviceAction and editFlowType as editDevice left them.
        dismissLoading();
        // A detached or finishing screen gets nothing, and in that case the response is not
        // cached.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((SceneBaseCreateActivity) getActivity()).addThingAbilityWithTsl(editDeviceAction.getIotId(), editFlowType, response);
        DeviceTslResponse.Property property = findDeviceTSLProperty(editDeviceAction.getIdentifier(),
                editDeviceAction.getPropertyType(), response);
        // A model without the part's property means the part can't be edited here: a toast is
        // shown and no page opens.
        if (property == null) {
            showToast(getString(R.string.scene_function_unsupported));
            return;
        }
        SelectPropertyValueFragment fragment = SelectPropertyValueFragment.newInstance(null, property);
        // newInstance builds the arguments bundle; the create type, the flow type and the part are
        // added to it before the page is shown.
        Bundle b = fragment.getArguments();
        b.putInt("CREATE_TYPE_KEY", initCreateType());
        b.putInt("FLOW_TYPE_KEY", editFlowType);
        b.putParcelable("TCA_DATA_KEY", editDeviceAction);
        getAFManager().addFragment(fragment);
    }

    @Override
    public void getDeviceTslFail() {
        // Closes the loading shown by editDevice and shows a toast; no page opens.
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    private void delPart(final List<TCA> parts, final int position) {
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.scene_del_action_tips))
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), dialog -> {
                    dialog.dismiss();
                    // position was captured when the long press happened, and List.remove(int)
                    // removes by index; both adapters are refreshed because parts may be either
                    // list.
                    isEdit = true;
                    parts.remove(position);
                    conditionAdapter.notifyDataSetChanged();
                    actionAdapter.notifyDataSetChanged();
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), dialog -> dialog.dismiss())
                .create().show();
    }

    @Override
    public void onNewIntent(Bundle b) {
        super.onNewIntent(b);
        // A returning page without a part (a null bundle or no TCA_DATA_KEY) changes nothing and
        // leaves isEdit as it was.
        if (b == null) {
            return;
        }
        TCA part = b.getParcelable("TCA_DATA_KEY");
        if (part == null) {
            return;
        }
        isEdit = true;
        // An added condition is appended even when it equals one already present, unlike an added
        // action below, which is skipped if the list already contains it by equals.
        if (newIntentType == ADD_CONDITION) {
            conditions().add(part);
        } else if (newIntentType == EDIT_CONDITION && editIndex < conditions().size()) {
            conditions().set(editIndex, part);
        } else if (newIntentType == ADD_ACTION) {
            if (!actions().contains(part)) {
                actions().add(part);
            }
        } else if (newIntentType == EDIT_ACTION && editIndex < actions().size()) {
            actions().set(editIndex, part);
        }
        // Both adapters refresh because one call may have changed either list.
        conditionAdapter.notifyDataSetChanged();
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the icon page's request code 1 with RESULT_OK is applied; Bundle.getInt gives 0 for
        // a missing key.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isEdit = true;
            upDataIcon(data.getInt("SELECT_ICON_INDEX_KEY"), data.getInt("SELECT_COLOR_INDEX_KEY"));
        }
    }

    /** Asks the name (64 characters at most, not empty); then saves when asked to. */
    public void editName(final boolean thenSave) {
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_edit_scene_title_tv_name))
                .setType(2)
                .setInput(title == null ? "" : title)
                .setInputHint(getString(R.string.scene_edit_scene_title_tv_name))
                .setInputMaxLength(64)
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), dialog -> {
                    // The dialog closes before validation, so empty input ends with the toast and
                    // the user must open the dialog again.
                    dialog.dismiss();
                    if (TextUtils.isEmpty(dialog.getInputText())) {
                        showToast(getString(R.string.scene_input_cannot_be_empty));
                        return;
                    }
                    isEdit = true;
                    // title, the label and the presenter's name are updated together, so a later
                    // save sends this name.
                    title = dialog.getInputText();
                    nameTv.setText(title);
                    presenter.upDataSceneName(title);
                    // thenSave is true from the save paths and false from the name button, which
                    // only renames.
                    if (thenSave) {
                        presenter.save();
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), dialog -> dialog.dismiss())
                .create().show();
    }

    /** Leaving with changes asks: save and back, back, or cancel. */
    public void back() {
        // Nothing has changed since entry, so the screen finishes at once without a dialog.
        if (!isEdit) {
            getActivity().finish();
            return;
        }
        new LinkBottomDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                .setNegativeButton(getString(R.string.component_cancel), dialog -> dialog.dismiss())
                .addItem(getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                        (dialog, text, index) -> {
                            dialog.dismiss();
                            // Same sequence as the save button; the activity finishes in
                            // saveSuccess, not here, so a failed save keeps the screen open.
                            if (presenter.check()) {
                                if (initCreateType() == 4) {
                                    presenter.save();
                                } else {
                                    editName(true);
                                }
                            }
                        })
                .addItem(getString(R.string.scene_create_scene_back_back), ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                        (dialog, text, index) -> {
                            dialog.dismiss();
                            getActivity().finish();
                        })
                .create().show();
    }

    @Override
    public void getSceneInfoSuccess(String name) {
    }

    @Override
    public void getSceneInfoFail() {
    }

    @Override
    public void saveSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        Map<String, Object> map = new HashMap<>();
        // This automation screen posts groupId "1", where the manual scene screen posts "0".
        map.put("groupId", "1");
        // The event is labelled "edit automation" with no type when initCreateType() is 4, and
        // otherwise "create automation" with "create".
        EventBusUtils.postSticky("update", initCreateType() == 4 ? "edit automation" : "create automation",
                initCreateType() == 4 ? null : "create", map);
        if (getContext() != null) {
            // Refreshes the widget provider named by this class-name string, only while a context
            // is still attached.
            AppWidgetHelper.getInstance(getContext()).refresh("com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider");
        }
        // The null check covers a fragment that has already detached by the time the result
        // arrives.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void saveFail(String msg) {
        dismissLoading();
        // e.getMessage() from the presenter may be null or empty; the generic save-failed text is
        // shown then.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_save_fail) : msg);
    }

    @Override
    public void delSuccess() {
    }

    @Override
    public void delFail(String msg) {
    }
}
