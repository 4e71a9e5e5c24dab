/*
 * Lists the devices a user can pick for a scene condition or action, loads them in pages through
 * ChooseDevicePresenterImpl, and opens the next selection screen when a device is tapped. initView
 * wires pull-to-refresh, load-more and error retry to fetchData, which chooses the presenter
 * request from mChooseMode. The presenter answers through updateDeviceList, appendDeviceList,
 * allLoaded or getDataError, and all of these change the single mDeviceList that the adapter
 * shows. A tap first checks the device kind through CombloAndBleQuerUtils; in property mode it
 * then asks the presenter for the device's abilities, and showDeviceProperty decides which
 * fragment to push. doSomeDefaultSetting must run before initView, because the fetchData call at
 * the end of initView uses mPresenter.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.page.scene.action.device.DeviceMessageFragment;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

public class ChooseDeviceFragment extends SceneBaseTcaFragment implements ChooseDeviceContract.View {

    /**
     * Created in doSomeDefaultSetting and stays null until then, so every list request and tap
     * depends on that call having run.
     */
    public ChooseDeviceContract.Presenter mPresenter;
    public RefreshRecycleViewLayout mRefreshLayout;
    public ChooseDeviceAdapter mAdapter;
    /**
     * The adapter is built on this exact instance, so it is only changed in place with clear and
     * addAll and is never reassigned.
     */
    public List<DeviceSnippet> mDeviceList = new ArrayList<>();

    /**
     * These three flags come from the arguments and are passed on to the next selection fragments;
     * showDeviceProperty combines them to decide whether an event opens the event-time screen.
     */
    public boolean isCondition = false;
    public boolean isTypeAny = false;
    public boolean conditionIsChoiceTime = false;
    /**
     * Starts as 1, the same value as MODE_PROPERTY, so the property flow is used when the
     * arguments are missing.
     */
    public int mChooseMode = 1;
    /**
     * Holds -1 only while the fragment has no arguments; otherwise it is read from "FLOW_TYPE_KEY"
     * with a default of 0 and passed to getSupportDeviceList.
     */
    public int mFlowType = -1;
    public static final String IS_CONDITION = "is_condition";
    public static final String CONDITION_IS_CHOICE_TIME = "condition_is_choice_time";
    public static final String IS_TYPE_ANY = "is_type_any";

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choose_device;
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getMActivity()));
        UINavigationBar navigationBar = view.findViewById(R.id.top_bar);
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                getAFManager().popBackStack();
            }
        });
        // The adapter shares mDeviceList, so later edits to that list become visible through
        // notifyDataSetChanged.
        mAdapter = new ChooseDeviceAdapter(mDeviceList);
        mRefreshLayout.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The size check ignores a position that no longer exists because a refresh has
                // shrunk the list.
                if (mDeviceList != null && mDeviceList.size() > position) {
                    String iotId = mDeviceList.get(position).getIotId();
                    // The query answers through a callback, so both branches post their work to
                    // the UI thread before they touch views.
                    CombloAndBleQuerUtils.getInstance().querDeviceIsComble(iotId, new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                        @Override
                        public void querSuccess(final int combleType, final String iotID) {
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Type 1 opens the Wi-Fi settings alert and type 2 only shows
                                    // a toast. A device reported as Bluetooth is rejected. Only
                                    // the remaining case goes on to the normal selection.
                                    if (combleType == 1){
                                        DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(getActivity(),iotID);
                                    }else if (combleType == 2){
                                        LinkToast.makeText(AApplication.getInstance(),AApplication.getInstance().getString(R.string.TheCurrentDevice)).show();
                                    }else if (DeviceFindUISDKHelper.getInstance().querIsBleDevice(iotID)){
                                        ALog.d(TAG,"ble deivce");
                                        showToast(AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use));
                                    }else {
                                        doOnItemClick(position);
                                    }
                                }
                            });
                        }

                        @Override
                        public void querFail() {
                            // When the device kind cannot be found, the tap is handled as a normal
                            // device rather than rejected.
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doOnItemClick(position);
                                }
                            });

                        }
                    });
                }
            }
        });
        // Pull-to-refresh restarts from page one, because the presenter's list calls reset its
        // page number.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The presenter moves to the next page and repeats its last request type.
                mPresenter.loadMore();
            }
        });
        mRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        // Retry hides the error view before it fetches again; if the reload fails while the list
        // is still empty, getDataError shows the error view again.
        mRefreshLayout.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                mRefreshLayout.showContentView();
                fetchData();
            }
        });
        mRefreshLayout.setDefaultEmptyView(getString(R.string.scene_no_support_device));
        fetchData();
    }

    /**
     * In property mode the device's abilities are requested, and the answer comes back through
     * showDeviceProperty. In message mode the chosen device is added to this fragment's arguments
     * and DeviceMessageFragment is pushed. Any other mode does nothing.
     */
    private void doOnItemClick(int position){
        if (mChooseMode == MODE_PROPERTY) {
            mPresenter.getDeviceTsl(mDeviceList.get(position).getIotId(), getArguments().getInt("FLOW_TYPE_KEY", 0));
        } else if (mChooseMode == MODE_MESSAGE) {
            Bundle bundle = getOrCreateArguments();
            bundle.putParcelable(DEVICE_KEY, mDeviceList.get(position));
            getAFManager().addFragment(DeviceMessageFragment.class, bundle);
        }
    }

    @Override
    public void doSomeDefaultSetting() {
        // The presenter constructor calls setPresenter on this view.
        mPresenter = new ChooseDevicePresenterImpl(this);
        if (getArguments() !=null){
            mChooseMode = getArguments().getInt(CHOOSE_MODE,MODE_PROPERTY);
            mFlowType = getArguments().getInt("FLOW_TYPE_KEY",0);
            isCondition = getArguments().getBoolean(IS_CONDITION, false);
            isTypeAny = getArguments().getBoolean(IS_TYPE_ANY, false);
            conditionIsChoiceTime = getArguments().getBoolean(CONDITION_IS_CHOICE_TIME, false);
        }
    }

    public static final String DEVICE_KEY = "device";
    public static final String CHOOSE_MODE = "chooseMode";
    public static final int MODE_PROPERTY = 1;
    public static final int MODE_MESSAGE = 2;

    @Override
    public void updateDeviceList(List<DeviceSnippet> list) {
        mRefreshLayout.setRefreshing(false);
        mDeviceList.clear();
        mAdapter.notifyDataSetChanged();
        mDeviceList.addAll(list);
        if (mDeviceList.isEmpty()) {
            mRefreshLayout.showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDataError(Exception e) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            if (mDeviceList.isEmpty()) {
                mRefreshLayout.showErrorView();
            }
        }
    }

    @Override
    public void showDeviceProperty(String iotId, ThingAbilityWithTslResponse response) {
        List<ThingAbilityResponse> responseList = response.getThingAbilities();

        // The last matching entry wins; snippet stays null if iotId is no longer in the list.
        DeviceSnippet snippet = null;
        for (DeviceSnippet deviceSnippet : mDeviceList) {
            if (deviceSnippet.getIotId().equals(iotId)) {
                snippet = deviceSnippet;
            }
        }

        // Becomes true only in the condition flow when an existing trigger is a
        // DevicePropertyAction with property type 3.
        boolean isChoiceEvent = false;
        List<TCA> triggerList = ((SceneBaseCreateActivity) getMActivity()).getTriggerList();
        if (triggerList != null && isCondition) {
            for (TCA tca : triggerList) {
                if ((tca instanceof DevicePropertyAction) && ((DevicePropertyAction) tca).getPropertyType() == 3) {
                    isChoiceEvent = true;
                }
            }
        }

        DevicePropertyAction propertyAction = findOnlyAction(iotId, responseList);
        // Example: a device with the single ability "PowerSwitch" that no trigger or action uses
        // goes straight to its value screen; a device with two abilities, or one already used,
        // takes the else branch.
        if (responseList.size() == 1 && propertyAction == null) {
            ThingAbilityResponse thingAbility = responseList.get(0);
            int type = thingAbility.getType();
//            type 1-属性，2-服务，3-事件，
            DeviceTslResponse.Property property = null;
            DeviceTslResponse.Attribute attribute = null;
            DeviceTslResponse.EventAttribute eventAttribute = null;
            if (type == 1) {
                // Finds the TSL entry whose identifier matches the ability in the section given by
                // its type. The property loop stops at the first match, while the service and
                // event loops keep the last match.
                for (DeviceTslResponse.Property p : response.getDeviceTslResponse().getProperties()) {
                    if (p.getIdentifier().equals(thingAbility.getIdentifier())) {
                        property = p;
                        break;
                    }
                }
            } else if (type == 2) {
                for (DeviceTslResponse.Attribute a : response.getDeviceTslResponse().getServices()) {
                    if (thingAbility.getIdentifier().equals(a.getIdentifier())) {
                        attribute = a;
                    }
                }
            } else if (type == 3) {
                for (DeviceTslResponse.EventAttribute a : response.getDeviceTslResponse().getEvents()) {
                    if (thingAbility.getIdentifier().equals(a.getIdentifier())) {
                        eventAttribute = a;
                    }
                }
            }
            // When the ability has no entry in its TSL section, a toast is shown and the user
            // stays on this list.
            if (property == null && attribute == null && eventAttribute == null) {
                showToast(getString(R.string.scene_function_unsupported));
                return;
            }

            // An event chosen for a condition that is not of the "any" type, with an event trigger
            // or a time already chosen, goes to the property screen with is_choice_event set
            // rather than to the event detail screen.
            if (eventAttribute != null && isCondition && (!isTypeAny) && (isChoiceEvent || conditionIsChoiceTime)) {
                //选择事件时间选择
                Bundle bundle = getOrCreateArguments();
                bundle.putParcelable(DEVICE_KEY, snippet);
                bundle.putBoolean("is_choice_event", true);
                bundle.putBoolean(IS_CONDITION, true);
                bundle.putBoolean(IS_TYPE_ANY, isTypeAny);
                bundle.putBoolean(CONDITION_IS_CHOICE_TIME, conditionIsChoiceTime);
                getAFManager().addFragment(SelectDevicePropertyFragment.class, bundle);
            } else {
                // Reusing this fragment's arguments passes its flags, such as the choose mode and
                // the flow type, on to the next screen.
                Bundle bundle = getOrCreateArguments();
                SceneBaseTcaFragment fragment = null;
                if (property != null) {
                    //选择属性和时间
                    fragment = SelectPropertyValueFragment.newInstance(snippet, property, bundle);
                } else if (attribute != null) {
                    //选择服务动作列表
                    fragment = new SelectPropertyChildFragment();
                    bundle.putParcelable("device_attribute", attribute);
                    bundle.putParcelable("device", snippet);
                    fragment.setArguments(bundle);
                } else {
                    //选择上报消息事件
                    fragment = new SelectPropertyChildFragment();
                    bundle.putParcelable("device_event_attribute", eventAttribute);
                    bundle.putParcelable("device", snippet);
                    fragment.setArguments(bundle);
                }
                // Records the ability type (1, 2 or 3) so the next screen knows which kind of
                // ability it received.
                fragment.getArguments().putInt("property_type", thingAbility.getType());
                getAFManager().addFragment(fragment);
            }
        } else {
            // Several abilities, or one already in use, open the full list. IS_CONDITION is
            // written as true here whatever the incoming flag was.
            Bundle bundle = getOrCreateArguments();
            bundle.putParcelable(DEVICE_KEY, snippet);
            bundle.putBoolean("is_choice_event", isChoiceEvent);
            bundle.putBoolean(IS_CONDITION, true);
            bundle.putBoolean(IS_TYPE_ANY, isTypeAny);
            bundle.putBoolean(CONDITION_IS_CHOICE_TIME, conditionIsChoiceTime);
            //选择属性列表
            getAFManager().addFragment(SelectDevicePropertyFragment.class, bundle);
        }
    }

    /**
     * 如果有一样的直接跳转。
     */
    private DevicePropertyAction findOnlyAction(String iotId, List<ThingAbilityResponse> responseList) {
        // Searches the triggers first and then the actions. It returns the first
        // DevicePropertyAction for this iotId whose identifier matches any ability in
        // responseList, or null when none match or the list is empty.
        List<TCA> tcaList = new ArrayList<>();
        tcaList.addAll(((SceneBaseCreateActivity) getActivity()).getTriggerList());
        tcaList.addAll(((SceneBaseCreateActivity) getActivity()).getActionList());
        for (TCA tca : tcaList) {
            if (tca instanceof DevicePropertyAction) {
                DevicePropertyAction propertyAction = (DevicePropertyAction) tca;
                for (int i = 0; i < responseList.size(); i++) {
                    ThingAbilityResponse response = responseList.get(i);
                    String identifier = propertyAction.getIdentifier();
                    if (identifier.equals(response.getIdentifier()) && iotId.equals(propertyAction.getIotId())) {
                        return propertyAction;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void appendDeviceList(List<DeviceSnippet> list) {
        mDeviceList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.loadMoreComplete();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void allLoaded() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.loadMoreEnd();
        }
    }

    private void fetchData() {
        // The refresh spinner is started only if it is not already running, so a pull-to-refresh
        // that already shows it is left alone.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        if (mChooseMode == MODE_PROPERTY) {
            mPresenter.getSupportDeviceList(mFlowType);
        } else if (mChooseMode == MODE_MESSAGE) {
            mPresenter.getSceneNoticeThingList();
        }
    }

    /**
     * The new fragment has no arguments, so doSomeDefaultSetting keeps the defaults: property mode
     * and mFlowType -1.
     */
    public static ChooseDeviceFragment newInstance() {
        return new ChooseDeviceFragment();
    }
}
