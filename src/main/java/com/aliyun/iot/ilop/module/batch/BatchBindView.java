/*
 * Fragment that shows live progress while a list of devices is bound, with a combo variant
 * selected by an argument flag. onCreate takes an activity-scoped view model of the matching
 * subclass. onViewCreated wires the views, observes the model's liveData, then hands the device
 * list to onNewIntent. Each snapshot goes to onChanged, which counts failures and pending items
 * and updates the counter and title. It then shows success, a retry bar or the error page, or goes
 * straight to deployment. setDeviceDeploy routes the iotIds of devices that left the list to a
 * deploy guide and finishes the activity with RESULT_OK.
 */
package com.aliyun.iot.ilop.module.batch;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.arch.lifecycle.ViewModelProviders;

/**
 * 设备批量绑定页面
 */
public class BatchBindView extends Fragment {
    public static final String TAG = "BatchBinding";

    public BindingStatusAdapter adapter;

    public TextSwitcher statusSwitcher;
    public TextSwitcher countSwitcher;

    public View successView;
    public View bottomBar;
    public View bottomPlaceholder;

    public View switcherContainer;

    /**
     * This is the full list from the arguments. Its size is the denominator of the counter, and
     * its items receive iotIds copied from snapshots.
     */
    public ArrayList<DeviceFindData> dataList = null;

    /**
     * The model is scoped to the activity, so it outlives this fragment's recreation.
     */
    public AbstractViewModel viewModel;

    /**
     * This starts as true and is set on each snapshot. While it is true, back closes at once
     * without asking.
     */
    public boolean finished = true;

    /**
     * The combo flag is read again from the arguments in onCreate, assignViews, onChanged and
     * setDeviceDeploy rather than being stored.
     */
    public static BatchBindView newComboInstance(ArrayList<DeviceFindData> dataList) {
        Bundle args = new Bundle();

        // 创建组合设备
        args.putBoolean("args_is_combo", true);

        args.putParcelableArrayList("args_binding_devices", dataList);

        BatchBindView fragment = new BatchBindView();
        fragment.setArguments(args);
        return fragment;
    }

    public static BatchBindView newInstance(ArrayList<DeviceFindData> dataList) {
        Bundle args = new Bundle();

        args.putBoolean("args_is_combo", false);

        args.putParcelableArrayList("args_binding_devices", dataList);

        BatchBindView fragment = new BatchBindView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model comes from the activity's provider, so none can be obtained before
        // attachment.
        if (getActivity() == null) {
            return;
        }

        boolean isCombo = false;
        if (getArguments() != null) {
            isCombo = getArguments().getBoolean("args_is_combo", false);
        }

        if (isCombo) {
            viewModel = ViewModelProviders.of(getActivity()).get(ComboBindViewModel.class);
        } else {
            viewModel = ViewModelProviders.of(getActivity()).get(BatchBindingViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.batch_binding_view, container, false);
    }

    @Override
    public void onDestroy() {
        // A refresh event is posted on every destroy, in addition to those posted by the explicit
        // close paths.
        super.onDestroy();
        EventBus.getDefault().post(new RefreshMyDeviceEvent());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        assignViews(view);
        _AppBarLayout(view);
        _RecyclerView(view);

        // Observing is registered before onNewIntent, so snapshots posted once binding starts
        // reach onChanged.
        viewModel.liveData.observe(this, this::onChanged);

        // 设备列表
        if (getArguments() != null) {
            dataList = getArguments().getParcelableArrayList("args_binding_devices");
        }
        // With no list in the arguments, an empty list is passed on, and the model reports
        // completion without starting.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        viewModel.onNewIntent(dataList);
    }

    // Callback
    private void onCloseClick(View view) {
        // Once nothing is pending, close refreshes and finishes. While binding is still running,
        // the user must confirm first.
        if (finished) {
            EventBus.getDefault().post(new RefreshMyDeviceEvent());
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (getActivity() != null) {
            doubleCheckToExit(getActivity());
        }
    }

    private void onRetryAllClick(View view) {
        viewModel.retryAll();
    }

    private void onExitClick(View view) {
        setDeviceDeploy();
    }

    private void _AppBarLayout(View view) {
        // 导航栏
        UINavigationBar navigationBar = view.findViewById(R.id.navigation_bar);
        navigationBar.setDisplayDividerEnable(false);
        navigationBar.setNavigationBackAction(this::onCloseClick);
    }

    private void _RecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // RecyclerView 内容
        adapter = new BindingStatusAdapter(view.getContext(), null);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        recyclerView.setAdapter(adapter);
    }

    private void assignViews(View view) {
        statusSwitcher = view.findViewById(R.id.status_switcher);
        countSwitcher = view.findViewById(R.id.count_switcher);
        successView = view.findViewById(R.id.view_success);

        switcherContainer = view.findViewById(R.id.switcher_container);

        view.findViewById(R.id.button_finish).setOnClickListener(this::onFinishClick);
        bottomBar = view.findViewById(R.id.bottom_bar);
        bottomPlaceholder = view.findViewById(R.id.bottom_placeholder);
        TextView retryAllButton = view.findViewById(R.id.btn_retry_all);
        retryAllButton.setOnClickListener(this::onRetryAllClick);

        TextView exitButton = view.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this::onExitClick);

        boolean isCombo = false ;
        if (getArguments() != null) {
            isCombo = getArguments().getBoolean("args_is_combo", false);
        }
        // In combo mode under a Chinese locale, the two button labels are replaced with literal
        // text.
        if(isCombo && LanguageUtils.isChineseLanguage()){
            retryAllButton.setText("全部重试");
            exitButton.setText("结束配网");
        }
    }

    private void onFinishClick(View view) {
        setDeviceDeploy();
    }

    /**
     * The negative button carries the OK label and exits after posting a refresh; the positive one
     * carries cancel and only dismisses.
     */
    public static void doubleCheckToExit(Activity activity) {
        LinkAlertDialog alertDialog = new LinkAlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(activity.getString(R.string.device_batch_exit))
                .setNegativeButton(activity.getString(R.string.component_ok), ContextCompat.getColor(activity, R.color.color_custom_action), (dialog) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new RefreshMyDeviceEvent());
                    activity.finish();
                })
                .setPositiveButton(activity.getString(R.string.component_cancel), ContextCompat.getColor(activity, R.color.color_custom_action), (dialog) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                })
                .create();
        alertDialog.getMessageView().setTextSize(16f);
        alertDialog.getMessageView().setTypeface(null, Typeface.BOLD);
        alertDialog.show();
    }

    // Callback
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on an item's retry view trigger a retry, for the status at that adapter
        // position.
        if (view.getId() == R.id.tv_retry) {
            viewModel.retry(this.adapter.getItem(position));
        }
    }

    /**
     * Nothing happens if there is no view, the bar is unassigned, or it is already gone.
     */
    private void hideBottomBar() {
        if (getView() == null) {
            return;
        }

        if (bottomBar == null) {
            return;
        }

        if (bottomBar.getVisibility() == View.GONE) {
            return;
        }

        final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        // The bar slides down and fades over 180 ms. It becomes GONE only when the animation ends.
        bottomBar.animate()
                .alpha(0f)
                .translationY(100f)
                .withEndAction(this::hideBottomBarView)
                .setDuration(180)
                .setInterpolator(interpolator)
                .start();

        bottomPlaceholder.animate()
                .alpha(0f)
                .withEndAction(this::hideBottomPlaceholder)
                .setDuration(180)
                .setInterpolator(interpolator)
                .start();

    }

    private void hideBottomBarView() {
        bottomBar.setVisibility(View.GONE);
    }

    private void hideBottomPlaceholder() {
        bottomPlaceholder.setVisibility(View.GONE);
    }

    // Action
    private void insertNewIodIds(List<BindingStatus> data) {
        // For each original device, the iotId of any snapshot entry with an equal device name is
        // copied over. Objects.equals lets two null names match, and a later match overwrites an
        // earlier one.
        for (final DeviceFindData device : dataList) {
            for (int i = 0; i < data.size(); i++) {
                final DeviceFindData findData = data.get(i).device;
                if (Objects.equals(findData.getDeviceName(), device.getDeviceName())) {
                    device.setIotId(findData.getIotId());
                }
            }
        }
    }

    private void onChanged(List<BindingStatus> data) {
        if (data == null) {
            data = new ArrayList<>();
        }

        boolean isCombo = false;
        if (getArguments() != null) {
            isCombo = getArguments().getBoolean("args_is_combo", false);
        }

        // In combo mode no iotIds are copied, so dataList keeps whatever iotIds it already had.
        if (!isCombo) {// 插入iotId
            insertNewIodIds(data);
        }


        int error = 0;
        int pending = 0;
        for (BindingStatus status : data) {
            // Any negative status counts as an error and 0 or 1 as pending; other values, such as
            // 200, count as neither.
            if (status.status.get() < 0) {
                error++;
            } else if (status.status.get() == 1
                    || status.status.get() == 0) {
                pending++;
            }
        }

        finished = pending == 0;

        adapter.setNewData(data);

        // Succeeded items are no longer in the snapshot, so they are derived from the total.
        // Example: 5 devices and a snapshot holding 1 failed and 1 pending item give current 5-1-1
        // = 3, shown as 3 of 5.
        int current = dataList.size() - error - pending;
        final String countText = getString(R.string.batch_binding_count_format, current, dataList.size());

        countSwitcher.setText(countText);
        countSwitcher.setContentDescription(countText);

        if (finished) {
            if (error == 0) {
                final String title = getString(R.string.device_batch_device_adding);
                statusSwitcher.setText(title);
                statusSwitcher.setContentDescription(title);

                // A combo that fully succeeded skips the success view and goes straight to
                // deployment.
                if (isCombo) {
                    setDeviceDeploy();
                } else {
                    bottomBar.setVisibility(View.GONE);
                    bottomPlaceholder.setVisibility(View.GONE);
                    switcherContainer.setVisibility(View.INVISIBLE);
                    successView.setVisibility(View.VISIBLE);
                }

            } else {
                final String title = getString(R.string.device_batch_failed_add, error);
                statusSwitcher.setText(title);
                statusSwitcher.setContentDescription(title);

                // The error page replaces the screen only when every device failed in combo mode.
                // Otherwise the retry bar is shown.
                if (error == dataList.size() && isCombo) {
                    startErrorView();
                } else {
                    switcherContainer.setVisibility(View.VISIBLE);
                    showBottomBar();
                }
            }
        } else {
            final String title = getString(R.string.device_batch_device_adding);
            statusSwitcher.setText(title);
            statusSwitcher.setContentDescription(title);


            successView.setVisibility(View.GONE);
            switcherContainer.setVisibility(View.VISIBLE);
            hideBottomBar();
        }
    }

    /**
     * Distinct non-null iotIds are gathered from the full list. Then the iotId of every device
     * still in the adapter, whether failed or pending, is removed, so only devices that left the
     * list remain.
     */
    private void setDeviceDeploy() {
        // 去重
        ArrayList<String> resultData = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            final String iotId = dataList.get(i).getIotId();
            if (iotId != null && !resultData.contains(iotId)) {
                resultData.add(iotId);
            }
        }

        if (!adapter.getData().isEmpty()) {

            // 去除失败项
            for (int i = 0; i < adapter.getData().size(); i++) {
                resultData.remove(adapter.getData().get(i).device.getIotId());
            }
        }

        boolean isCombo = false;
        if (getArguments() != null) {
            isCombo = getArguments().getBoolean("args_is_combo", false);
        }

        if (!resultData.isEmpty()) {
            Bundle bundleOptional = new Bundle();
            // A single device outside combo mode opens the single-device guide; every other case
            // passes the whole list to the group guide.
            if (!isCombo && resultData.size() == 1) {// 单设备配网
                bundleOptional.putString("IOTID", resultData.get(0));
                Router.getInstance().toUrl(getContext(), "https://com.aliyun.iot.ilop/page/device/deploy/guide", bundleOptional);
            } else {//组合设备
                bundleOptional.putStringArrayList("DEVICE_BIND_SUCCESS", resultData);
                Router.getInstance().toUrl(getContext(), "https://com.aliyun.iot.ilop/page/device/group/deploy/guide", bundleOptional);
            }
        }

        // The activity finishes with RESULT_OK whether or not a guide was opened.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Nothing happens if there is no view, the bar is unassigned, or it is already visible.
     */
    private void showBottomBar() {
        if (getView() == null) {
            return;
        }

        if (bottomBar == null) {
            return;
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // Alpha and offset are set before the views become visible, so the 220 ms animation starts
        // from the hidden state without a flash.
        bottomPlaceholder.setAlpha(0f);
        bottomBar.setAlpha(0f);
        bottomBar.setTranslationY(100f);
        bottomBar.setVisibility(View.VISIBLE);
        bottomPlaceholder.setVisibility(View.VISIBLE);

        final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        bottomPlaceholder.animate()
                .alpha(1f)
                .setDuration(220)
                .setInterpolator(interpolator)
                .start();

        bottomBar.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220)
                .start();
    }

    /**
     * The error code shown is the first adapter item's; with no items, null is passed and the page
     * shows only the prefix and mapped message.
     */
    private void startErrorView() {
        final String errorCode;
        if (adapter != null && !adapter.getData().isEmpty()) {
            errorCode = adapter.getData().get(0).errorCode;
        } else {
            errorCode = null;
        }

        // The fixed tag lets a later snapshot find the page already added and skip adding it
        // again. Committing while allowing state loss keeps a snapshot that arrives after state is
        // saved from throwing.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(1592448500));

        if (fragment == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.root_view, BatchBindErrorView.newInstance(errorCode), String.valueOf(1592448500))
                    .disallowAddToBackStack()
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }
    }
}
