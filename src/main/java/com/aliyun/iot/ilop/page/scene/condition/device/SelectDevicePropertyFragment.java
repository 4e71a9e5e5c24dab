/*
 * Shows the abilities of one device as a list and routes a tap to the next selection page. Setup
 * reads the device, flow type and flags from the arguments. initView then builds the adapter and
 * asks the presenter for the device's ability and TSL data. The presenter calls back into
 * showDeviceProperty, which fills the list and, when there is a single entry, opens it at once.
 * toPropertyDetailPage matches the chosen ability by identifier against the TSL properties,
 * services or events, then pushes a value page for a property or a child list page for a service
 * or event, handing on the argument bundle and the ability type.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectDevicePropertyFragment extends SceneBaseTcaFragment implements SelectDevicePropertyContract.SelectDevicePropertyView {

    /**
     * doSomeDefaultSetting reads these argument keys. PROPERTY_TYPE_KEY is also written into the
     * next page's arguments and read back there by SelectPropertyChildFragment.
     */
    public static final String IS_CHOICE_EVENT = "is_choice_event";
    public static final String IS_CONDITION = "is_condition";
    public static final String IS_TYPE_ANY = "is_type_any";
    public static final String PROPERTY_TYPE_KEY = "property_type";
    public static final String CONDITION_IS_CHOICE_TIME = "condition_is_choice_time";


    public RecyclerView mRecyclerView;
    public DeviceSnippet mDevice;
    /**
     * Read from the FLOW_TYPE_KEY argument and defaults to 0 when absent. It is passed to the
     * presenter together with the iotId, and the two form the key for the activity-level cache.
     */
    public int mFlowType;

    /**
     * This is the adapter's backing list. The code here only ever appends to it, so the adapter
     * must stay built over this same instance.
     */
    public List<ThingAbilityResponse> mPropertyList = new ArrayList<>();
    public TextWithArrowRvAdapter<ThingAbilityResponse> mAdapter;

    public SelectDevicePropertyContract.SelectDevicePropertyPresenter mPresenter;
    //该设备不支持的功能的坐标
    public List<Integer> mDisabledItems = new ArrayList<>();
    public boolean isChoiceEvent;
    public boolean isCondition;
    public boolean isTypeAny;
    public boolean conditionIsChoiceTime;

    /**
     * Set by showDeviceProperty and read by toPropertyDetailPage to resolve a tapped ability. A
     * tap needs list items, and those arrive together with this value.
     */
    public ThingAbilityWithTslResponse mThingAbilityWithTslResponse;

    /**
     * initView depends on the mDevice and mPresenter values set here, and getArguments() must not
     * be null.
     */
    @Override
    public void doSomeDefaultSetting() {
        // The presenter's constructor calls setPresenter back on this view.
        mPresenter = new SelectDevicePropertyPresenterImpl(this);
        mDevice = getArguments().getParcelable("device");
        mFlowType = getArguments().getInt("FLOW_TYPE_KEY", 0);
        isChoiceEvent = getArguments().getBoolean(IS_CHOICE_EVENT);
        isCondition = getArguments().getBoolean(IS_CONDITION);
        isTypeAny = getArguments().getBoolean(IS_TYPE_ANY);
        conditionIsChoiceTime = getArguments().getBoolean(CONDITION_IS_CHOICE_TIME);
    }


    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_device_property;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.fragment_select_device_property_rv);
        getTopBar().setTitle(Util.getDisplayName(mDevice.getNickName(), mDevice.getDeviceName()));
        mAdapter = new TextWithArrowRvAdapter<ThingAbilityResponse>(mPropertyList) {
            @Override
            public void convert(BaseViewHolder holder, ThingAbilityResponse item, TextView tv, ImageView arrow) {
                final ConstraintLayout clItem = holder.itemView.findViewById(R.id.cl_item);
                // An event row (type 3) is disabled when the event flag or the time flag is set,
                // unless the any-type flag is on. Every other row is enabled.
                if (!isTypeAny) {
                    if (item.getType() == 3 && (isChoiceEvent || conditionIsChoiceTime)) {
                        clItem.setEnabled(false);
                    } else {
                        clItem.setEnabled(true);
                    }
                } else {
                    clItem.setEnabled(true);
                }
                holder.itemView.setAlpha(mDisabledItems.contains(holder.getAdapterPosition()) ? 0.40f : 1.0f);
                holder.itemView.setAlpha(clItem.isEnabled() ? 1.0f : 0.4F);
                tv.setText(item.getName());
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a position listed in mDisabledItems does nothing.
                if (mDisabledItems.contains(position)) {
                    return;
                }
                ThingAbilityResponse item = mPropertyList.get(position);
                toPropertyDetailPage(item);
            }
        });

        // Loading starts only after the adapter exists, because a cache hit in the presenter calls
        // showDeviceProperty synchronously inside getDeviceTsl.
        initData();

    }

    private void initData() {
        mPresenter.getDeviceTsl(mDevice.getIotId(), mFlowType);
    }


    /**
     * Appends the loaded abilities to the list instead of replacing them, then redraws.
     */
    @Override
    public void showDeviceProperty(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
        mThingAbilityWithTslResponse = thingAbilityWithTslResponse;
        mPropertyList.addAll(thingAbilityWithTslResponse.getThingAbilities());
        mAdapter.notifyDataSetChanged();

        //只有一项时，直接跳到下一页
        if (mPropertyList.size() == 1) {
            // A single entry opens its detail page directly, but only when no position is marked
            // disabled.
            if (mDisabledItems.isEmpty()) {
                // Only one case skips the jump: isCondition=true, isChoiceEvent=true and
                // isTypeAny=false stay on this list, and every other mix of the three flags jumps.
                if (!isCondition || !isChoiceEvent || isTypeAny) {
                    toPropertyDetailPage(mPropertyList.get(0));
                }
            }
        }

    }

    /**
     * Type 1 is looked up in the TSL properties, type 2 in the services and type 3 in the events,
     * each by identifier. Any other type, or no match, shows the unsupported toast and pushes
     * nothing.
     */
    private void toPropertyDetailPage(ThingAbilityResponse item) {
        DeviceTslResponse.Property property = null;
        DeviceTslResponse.Attribute attribute = null;
        DeviceTslResponse.EventAttribute eventAttribute = null;
        if (item.getType() == 1) {
            // The property loop stops at the first match. The service and event loops run to the
            // end, so they keep the last match.
            for (DeviceTslResponse.Property prop : mThingAbilityWithTslResponse.getDeviceTslResponse().getProperties()) {
                if (prop.getIdentifier().equals(item.getIdentifier())) {
                    property = prop;
                    break;
                }
            }
        } else if (item.getType() == 2) {
            for (DeviceTslResponse.Attribute atr : mThingAbilityWithTslResponse.getDeviceTslResponse().getServices()) {
                if (item.getIdentifier().equals(atr.getIdentifier())) {
                    attribute = atr;
                }
            }
        } else if (item.getType() == 3) {
            for (DeviceTslResponse.EventAttribute atr : mThingAbilityWithTslResponse.getDeviceTslResponse().getEvents()) {
                if (item.getIdentifier().equals(atr.getIdentifier())) {
                    eventAttribute = atr;
                }
            }
        }

        if (property == null && attribute == null && eventAttribute == null) {
            showToast(getString(R.string.scene_function_unsupported));
            return;
        }

        // The next page later reads "device" and "FLOW_TYPE_KEY" from the bundle handed on here.
        Bundle bundle = getOrCreateArguments();

        SceneBaseTcaFragment nextFragment = null;

        if (property != null) {
            nextFragment = SelectPropertyValueFragment.newInstance(mDevice, property, bundle);
        } else if (attribute != null) {
            nextFragment = new SelectPropertyChildFragment();
            bundle.putParcelable(SelectPropertyChildFragment.DEVICE_ATTRIBUTE, attribute);
            nextFragment.setArguments(bundle);
        } else {
            nextFragment = new SelectPropertyChildFragment();
            bundle.putParcelable(SelectPropertyChildFragment.DEVICE_EVENT_ATTRIBUTE, eventAttribute);
            nextFragment.setArguments(bundle);
        }
        // Every next page receives the ability type (1, 2 or 3). SelectPropertyChildFragment uses
        // it to find its service or event again when it is rebuilt from saved action data.
        nextFragment.getArguments().putInt(PROPERTY_TYPE_KEY, item.getType());
        getAFManager().addFragment(nextFragment);
    }
}
