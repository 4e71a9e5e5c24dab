/*
 * Lists the input properties of one device service, or the output data of one event, and opens the
 * value page for a tapped property. The service or event comes either from the arguments or, when
 * only saved DeviceServiceAction data is passed, is found again by identifier once the presenter
 * loads the TSL; the saved params are then rebuilt into per-property actions. In flow type 2 each
 * value chosen on a value page comes back through onNewIntent into mActionList, and a save button
 * packs them all into one DeviceServiceAction returned through feedback. Other flow types only
 * open the value page.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPropertyChildFragment extends SceneBaseTcaFragment implements SelectDevicePropertyContract.SelectDevicePropertyView {


    public static final String DEVICE_EVENT_ATTRIBUTE = "device_event_attribute";
    public static final String DEVICE_ATTRIBUTE = "device_attribute";
    /**
     * Value pages opened from the multi-set list get this argument flag set to true. Saving sets
     * it to false on this page's own arguments.
     */
    public static final String SELECT_TYPE_ACTION_MULTI = "SELECT_TYPE_ACTION_MULTI";

    public RecyclerView mRecyclerView;

    /**
     * The list rows: a service's inputs after type filtering, or an event's output data.
     */
    public List<DeviceTslResponse.Property> mProperties = new ArrayList<>();
    public TextWithArrowRvAdapter<DeviceTslResponse.Property> mAdapter;
    public DeviceTslResponse.Attribute mAttribute;
    public DeviceTslResponse.EventAttribute mEventAttribute;
    public SelectDevicePropertyContract.SelectDevicePropertyPresenter mPresenter;

    /**
     * Values chosen so far, filled by onNewIntent or rebuilt from saved params. Each one shows as
     * the subtitle of its row and becomes one entry in params on save.
     */
    public List<DevicePropertyAction> mActionList = new ArrayList<>();

    @Override
    public void doSomeDefaultSetting() {
        mPresenter = new SelectDevicePropertyPresenterImpl(this);
        // The service branch is used when both keys are present.
        mAttribute = getArguments().getParcelable(DEVICE_ATTRIBUTE);
        mEventAttribute = getArguments().getParcelable(DEVICE_EVENT_ATTRIBUTE);
        if (mAttribute != null) {
            mProperties.addAll(mAttribute.getProperties());
            removeUnsupportedProperties();
            // The title is set here only when a top bar is already available. showDeviceProperty
            // sets it again on the restore path.
            if (getTopBar() != null) {
                getTopBar().setTitle(mAttribute.getName());
            }
        } else if (mEventAttribute != null) {
            mProperties.addAll(mEventAttribute.getOutputData());
            if (mProperties != null) {
                for (DeviceTslResponse.Property item : mProperties) {
                    // Each event output is stamped with the event identifier. showDeviceProperty
                    // later copies this into the event code of each rebuilt action.
                    item.setEventCode(mEventAttribute.getIdentifier());
                }
            }
            if (getTopBar() != null) {
                getTopBar().setTitle(mEventAttribute.getName());
            }
        }
    }

    //移除不支持的功能
    private void removeUnsupportedProperties() {
        // Keeps only int, float, double, enum and bool data types. For example, rows of [int,
        // text, bool] become [int, bool].
        String[] support = new String[]{"int", "float", "double", "enum", "bool"};
        // Walking from the end lets remove(i) run without shifting the indexes still to be
        // checked.
        for (int i = mProperties.size() - 1; i >= 0; i--) {
            String type = mProperties.get(i).getDataType().getType();
            boolean isSupport = false;
            for (String s : support) {
                if (s.equals(type)) {
                    isSupport = true;
                }
            }
            if (!isSupport) {
                mProperties.remove(i);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_child;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new TextWithArrowRvAdapter<DeviceTslResponse.Property>(mProperties) {
            @Override
            public void convert(BaseViewHolder holder, DeviceTslResponse.Property item, TextView tv, ImageView arrow) {
                tv.setText(item.getName());
                // The subtitle view is made visible on every row. It is filled only when an action
                // with the row's identifier exists, and the first matching action wins.
                TextView actionDescTv = holder.getView(R.id.list_item_text_with_arrow_sub_tv);
                actionDescTv.setVisibility(View.VISIBLE);
                for (DevicePropertyAction action : mActionList) {
                    if (item.getIdentifier().equals(action.getIdentifier())) {
                        actionDescTv.setText(Util.getDisplayName(action.getValueDescription(), action.getValue()));
                        break;
                    }
                }
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);
        //流程类型为 2 时可多项设置并保存
        if (getArguments().getInt("FLOW_TYPE_KEY") == 2) {
            getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
                @Override
                public void onClick(View v) {
                    // Saving needs as many actions as rows. For example, 3 rows with only 2 chosen
                    // values shows the tip and returns.
                    if (mActionList.isEmpty() || mProperties.size() != mActionList.size()) {
                        showToast(getString(R.string.scene_create_scene_save_no_action_tips));
                        return;
                    }

                    // DeviceServiceAction data already in the arguments is updated in place.
                    // Without it, a new object is filled from the "device" argument, and a missing
                    // device shows a failure toast instead.
                    DeviceServiceAction data = getTransferredTcaData(DeviceServiceAction.class);
                    if (data == null) {
                        data = new DeviceServiceAction();

                        DeviceSnippet device = getArguments().getParcelable("device");
                        if (device == null) {
                            showToast(getString(R.string.scene_reorder_failed));
                            return;
                        }
                        data.setProductKey(device.getProductKey());
                        data.setDeviceName(device.getDeviceName());
                        data.setImageUrl(device.getImage());
                        data.setIotId(device.getIotId());
                        data.setNickName(device.getNickName());
                    }
                    // The identifier and name saved here come from the service held in mAttribute.
                    data.setIdentifier(mAttribute.getIdentifier());
                    data.setIdentifierName(mAttribute.getName());
                    data.setPropertyType(getArguments().getInt(SelectDevicePropertyFragment.PROPERTY_TYPE_KEY));
                    // Params map each action's identifier to its typed value. If two actions share
                    // an identifier, the later one's value is kept.
                    Map<String, Object> params = new HashMap<>();
                    for (DevicePropertyAction action : mActionList) {
                        params.put(action.getIdentifier(), action.getTypedValue());
                    }
                    data.setParams(params);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("TCA_DATA_KEY", data);
                    // Clears the multi flag on this page's arguments before the result is handed
                    // back through feedback.
                    getArguments().putBoolean(SELECT_TYPE_ACTION_MULTI, false);
                    feedback(bundle);
                }
            }));

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Bundle bundle = getOrCreateArguments();
                    // Each value page gets a clone of the bundle, so the multi flag and the preset
                    // action put on it do not change this page's arguments.
                    SelectPropertyValueFragment selectPropertyValueFragmentFragment = SelectPropertyValueFragment.newInstance((DeviceSnippet) getArguments().getParcelable("device"), mProperties.get(position), (Bundle) bundle.clone());
                    selectPropertyValueFragmentFragment.getArguments().putBoolean(SELECT_TYPE_ACTION_MULTI, true);
                    // A value already chosen for this identifier is passed to the value page under
                    // TCA_DATA_KEY.
                    for (DevicePropertyAction action : mActionList) {
                        if (action.getIdentifier().equals(mProperties.get(position).getIdentifier())) {
                            selectPropertyValueFragmentFragment.getArguments().putParcelable("TCA_DATA_KEY", action);
                            break;
                        }
                    }
                    getAFManager().addFragment(selectPropertyValueFragmentFragment);
                }
            });
        } else {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = getOrCreateArguments();
                    // Outside flow type 2, a tap opens the value page with a cloned bundle and no
                    // preset value.
                    getAFManager().addFragment(SelectPropertyValueFragment.newInstance((DeviceSnippet) getArguments().getParcelable("device"), mProperties.get(position), (Bundle) bundle.clone()));
                }
            });
        }

        // Saved DeviceServiceAction data is looked for only when mAttribute is null. If it is
        // found, the TSL is loaded and showDeviceProperty rebuilds the list. Otherwise refreshView
        // is not run on this path.
        if (mAttribute == null) {
            DeviceServiceAction tcaData = getTransferredTcaData(DeviceServiceAction.class);
            if (tcaData != null) {
                mPresenter.getDeviceTsl(tcaData.getIotId(), getArguments().getInt("FLOW_TYPE_KEY"));
            }
        } else {
            refreshView();
        }
    }

    /**
     * Receives the value chosen on a value page. contains() uses DevicePropertyAction equality, so
     * an equal action is not added twice, and refreshView then redraws the subtitles.
     */
    @Override
    public void onNewIntent(Bundle bundle) {
        DevicePropertyAction data = bundle.getParcelable("TCA_DATA_KEY");
        if (data != null) {
            if (!mActionList.contains(data)) {
                mActionList.add(data);
            }
        }
        refreshView();

    }

    private void refreshView() {
        // An empty list shows the empty layout instead, for example a service whose inputs all had
        // unsupported types.
        if (mProperties.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeviceProperty(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
        // The presenter calls this with the loaded TSL. The saved DeviceServiceAction supplies the
        // identifier to match and the params to restore.
        DeviceServiceAction action = getTransferredTcaData(DeviceServiceAction.class);
        Map<String, Object> params = action.getParams();
        // Type 2 searches the services and type 3 searches the events, and both loops keep the
        // last match. Any other value leaves mAttribute and mEventAttribute as they were.
        switch (getArguments().getInt(SelectDevicePropertyFragment.PROPERTY_TYPE_KEY)) {
            case 2:
                List<DeviceTslResponse.Attribute> services = thingAbilityWithTslResponse.getDeviceTslResponse().getServices();
                for (DeviceTslResponse.Attribute s : services) {
                    if (action.getIdentifier().equals(s.getIdentifier())) {
                        mAttribute = s;
                    }
                }
                break;
            case 3:
                List<DeviceTslResponse.EventAttribute> events = thingAbilityWithTslResponse.getDeviceTslResponse().getEvents();
                for (DeviceTslResponse.EventAttribute s : events) {
                    if (action.getIdentifier().equals(s.getIdentifier())) {
                        mEventAttribute = s;
                    }
                }
                break;
            default:
                break;
        }
        if (mAttribute != null) {
            // A matched service attribute refills the list here, filtered by data type. A matched
            // event refills it with its output data, stamped with the event identifier.
            mProperties.addAll(mAttribute.getProperties());
            removeUnsupportedProperties();
            getTopBar().setTitle(mAttribute.getName());
        } else if (mEventAttribute != null) {
            mProperties.addAll(mEventAttribute.getOutputData());
            for (DeviceTslResponse.Property item : mProperties) {
                item.setEventCode(mEventAttribute.getIdentifier());
            }
            getTopBar().setTitle(mEventAttribute.getName());
        }

        // Each saved param whose key equals a listed property identifier becomes a
        // DevicePropertyAction, carrying the device fields and this page's property type. A param
        // with no matching property is dropped.
        for (Map.Entry<String, Object> next : params.entrySet()) {
            for (DeviceTslResponse.Property property : mProperties) {
                if (property.getIdentifier().equals(next.getKey())) {
                    DevicePropertyAction mAction = new DevicePropertyAction();
                    DeviceServiceAction extra = getTransferredTcaData(DeviceServiceAction.class);
                    mAction.setDeviceName(extra.getDeviceName());
                    mAction.setImageUrl(extra.getImageUrl());
                    mAction.setIotId(extra.getIotId());
                    mAction.setProductKey(extra.getProductKey());
                    mAction.setNickName(extra.getNickName());
                    mAction.setPropertyType(getArguments().getInt(SelectDevicePropertyFragment.PROPERTY_TYPE_KEY));
                    mAction.setIdentifier(property.getIdentifier());
                    if (property.getEventCode() != null) {
                        mAction.setEventCode(property.getEventCode());
                    }
                    mAction.setIdentifierName(property.getName());
                    // For bool and enum, the stringified value is used as the specs key, and the
                    // entry found becomes the description. Other types keep only the raw string
                    // value.
                    if (property.getDataType().getType().equals("bool") || property.getDataType().getType().equals("enum")) {
                        mAction.setValue(Util.stringValueOf(next.getValue()));
                        Object value = property.getDataType().getSpecs().get(Util.stringValueOf(next.getValue()));
                        mAction.setValueDescription(Util.stringValueOf(value));
                    } else {
                        mAction.setValue(Util.stringValueOf(next.getValue()));
                    }
                    mActionList.add(mAction);
                    // Stops at the first property with that identifier, so each param yields at
                    // most one action.
                    break;
                }
            }
        }
        // Shows either the rebuilt list or the empty layout.
        refreshView();
    }
}
