/*
 * Lets the user set one device countdown: its duration on three wheels, a run switch, and a
 * property value picked from a list. onCreate builds the views and runs loadData on a worker
 * thread. loadData reads the CountDownList from the intent and keeps two copies of the target
 * countdown, an unchanged baseline (mIdleCountdown) and an edited one (mNewCountdown). The view
 * model's load callback posts onDataLoaded to the main thread, which fills the widgets and
 * attaches their listeners. Every edit compares the two copies to decide whether Save is enabled
 * and whether Back asks to save first. A successful save replaces the entry in the list and
 * returns the list as the activity result.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDown;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.adapter.PropertyAdapter;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkSwitchButton;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.utils.InsetDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

public class CountdownActivity extends BaseActivity {
    public static final String TAG = "CountdownActivity";

    public static final String ARGS_IOT_ID = "ARGS_IOT_ID";

    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";

    public static final String ARGS_COUNTDOWN_LIST = "ARGS_COUNTDOWN_LIST";

    public static final String ARGS_TARGET = "ARGS_TARGET";

    public static final int HOUR_MAX_VALUE = 24;
    public static final int MIN_MAX_VALUE = 60;
    public static final int SEC_MAX_VALUE = 60;

    public String iotId;

    public String controlGroupId;

    public CountdownViewModel viewModel;

    public CountDownList countDownList;

    /**
     * mIdleCountdown is the last saved state and mNewCountdown collects the edits; attributeEquals
     * between them drives the Save button and the back prompt. Both stay null until loadData has
     * run.
     */
    public CountDown mIdleCountdown = null;
    public CountDown mNewCountdown = null;

    /**
     * Current wheel values, kept in step with mNewCountdown.timeLeft by setNewTimeLeft and seeded
     * from timeLeft in loadData.
     */
    public int mHour = 0;
    public int mMinute = 0;
    public int mSecond = 0;

    public UINavigationBar navigationBar;

    public LinkSwitchButton switchButton;

    public UINavigationBar.UIBarButtonItem saveItem;

    public ILopWheelView<String> mHourWv;

    public ILopWheelView<String> mMinuteWv;

    public ILopWheelView<String> mSecondWv;

    public TextView propertyName;

    public RecyclerView propertyList;

    public View interceptorView;

    public View wheelContainer;

    private void onSaveClick(View view) {
        onSave();
    }

    private void assignViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        switchButton = findViewById(R.id.button_switch);
        mHourWv = findViewById(R.id.wheel_view_hour);
        mMinuteWv = findViewById(R.id.wheel_view_minute);
        mSecondWv = findViewById(R.id.wheel_view_second);
        propertyName = findViewById(R.id.tv_property_name);
        propertyList = findViewById(R.id.property_list);
        interceptorView = findViewById(R.id.layout_interceptor);
        wheelContainer = findViewById(R.id.wheel_container);
    }

    private void onBackClick(View view) {
        backPressImpl();
    }

    /**
     * Stops any wheel fling, then finishes right away if there is nothing to save; otherwise it
     * shows the save, discard or cancel dialog.
     */
    private void backPressImpl() {
        stopWheelScroll();

        // If neither copy is running, other edits are dropped without asking.
        if (mNewCountdown.isRunning == 0 && mIdleCountdown.isRunning == 0) {
            finish();
            return;
        }

        if (mIdleCountdown.attributeEquals(mNewCountdown)) {
            finish();
            return;
        }

        showRational();
    }

    /**
     * Starts the screen for a new countdown without ARGS_TARGET, so loadData edits the list's
     * first entry and onPropertiesSaved then opens CountdownListActivity. The group id extra is
     * left out when it is empty.
     */
    public static void create(Context context, String iotId, String controlGroupId, CountDownList list) {
        Intent intent = new Intent(context, CountdownActivity.class);
        intent.putExtra(ARGS_IOT_ID, iotId);
        if (!TextUtils.isEmpty(controlGroupId)) {
            intent.putExtra(ARGS_GROUP_ID, controlGroupId);
        }
        intent.putExtra(ARGS_COUNTDOWN_LIST, list);
        context.startActivity(intent);
    }

    /**
     * The Context is cast to Activity, so any other kind of Context throws ClassCastException. The
     * result goes back to CountdownListActivity.onActivityResult under REQUEST_SET_COUNTDOWN.
     */
    public static void edit(Context activity, String iotId, String controlGroupId, CountDownList list, CountDown target) {
        Intent intent = new Intent(activity, CountdownActivity.class);
        intent.putExtra(ARGS_IOT_ID, iotId);
        if (!TextUtils.isEmpty(controlGroupId)) {
            intent.putExtra(ARGS_GROUP_ID, controlGroupId);
        }
        intent.putExtra(ARGS_COUNTDOWN_LIST, list);
        intent.putExtra(ARGS_TARGET, target);
        ((Activity) activity).startActivityForResult(intent, CountdownListActivity.REQUEST_SET_COUNTDOWN);
    }

    /**
     * Builds the suffix layer that draws the unit string beside a wheel, tagged with the given
     * wheel type.
     */
    private WheelLayer getWheelLayer(@StringRes int shortUnit, String wheelType) {
        return new MyWheelSuffixLayer(getString(shortUnit), 12,
                ContextCompat.getColor(this, R.color.component_color_666666),
                4, wheelType
        );
    }

    /**
     * Must run after loadData, because setDefault uses the mHour, mMinute and mSecond derived
     * there. It fills the wheels with "0".."23", "0".."59" and "0".."59".
     */
    private void initWheelView() {
        // hour
        List<String> hour = new ArrayList();
        for (int i = 0; i < HOUR_MAX_VALUE; i++) {
            hour.add(String.valueOf(i));
        }
        mHourWv.setData(hour);

        //minute
        List<String> minute = new ArrayList<>();
        for (int i = 0; i < MIN_MAX_VALUE; i++) {
            minute.add(String.valueOf(i));
        }
        mMinuteWv.setData(minute);

        //second
        List<String> second = new ArrayList<>();
        for (int i = 0; i < SEC_MAX_VALUE; i++) {
            second.add(String.valueOf(i));
        }
        mSecondWv.setData(second);

        mHourWv.setDefault(mHour);
        mMinuteWv.setDefault(mMinute);
        mSecondWv.setDefault(mSecond);

        mHourWv.addWheelLayer(getWheelLayer(R.string.device_hour, "24"));
        mMinuteWv.addWheelLayer(getWheelLayer(R.string.scene_minute, "60"));
        mSecondWv.addWheelLayer(getWheelLayer(R.string.device_second, "60"));

        // Same ARGB gradient on each wheel: opaque white at both ends and fully transparent in the
        // middle, so items fade toward the top and bottom edges.
        mHourWv.addWheelLayer(new WheelMaskLayer(new int[]{0xFFFFFFFF, 0x00FFFFFF, 0xFFFFFFFF}, new float[]{0.0f, 0.5f, 1.0f}));
        mMinuteWv.addWheelLayer(new WheelMaskLayer(new int[]{0xFFFFFFFF, 0x00FFFFFF, 0xFFFFFFFF}, new float[]{0.0f, 0.5f, 1.0f}));
        mSecondWv.addWheelLayer(new WheelMaskLayer(new int[]{0xFFFFFFFF, 0x00FFFFFF, 0xFFFFFFFF}, new float[]{0.0f, 0.5f, 1.0f}));

        mHourWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int pos) {
                // timeLeft is recomputed only when the value really changes, but the Save state is
                // refreshed on every selection.
                if (mHour != Integer.parseInt(item)) {
                    mHour = Integer.parseInt(item);
                    setNewTimeLeft();
                }
                updateActionViewSelector();
            }

            @Override
            public void onWheelSelecting(String item, int pos) {
            }
        });

        mMinuteWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int pos) {
                if (mMinute != Integer.parseInt(item)) {
                    mMinute = Integer.parseInt(item);
                    setNewTimeLeft();
                }
                updateActionViewSelector();
            }

            @Override
            public void onWheelSelecting(String item, int pos) {
            }
        });

        mSecondWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int pos) {
                if (mSecond != Integer.parseInt(item)) {
                    mSecond = Integer.parseInt(item);
                    setNewTimeLeft();
                }
                updateActionViewSelector();
            }

            @Override
            public void onWheelSelecting(String item, int pos) {
            }
        });
    }

    private void loadData() {
        countDownList = getIntent().getParcelableExtra(ARGS_COUNTDOWN_LIST);
        // Edit mode uses the passed target; create mode uses the first entry, so the list must not
        // be empty.
        CountDown target = getIntent().hasExtra(ARGS_TARGET)
                ? getIntent().getParcelableExtra(ARGS_TARGET)
                : countDownList.list.get(0);
        // Two separate copies, so editing mNewCountdown touches neither the baseline nor the
        // parceled target.
        mIdleCountdown = target.copy();
        mNewCountdown = target.copy();
        // A timeLeft of 0 means no duration is set yet, so the edit starts running with 300
        // seconds (5 minutes) from now.
        if (target.timeLeft == 0) {
            mNewCountdown.isRunning = 1;
            mNewCountdown.timeLeft = 300;
            mNewCountdown.timestamp = String.valueOf(System.currentTimeMillis());
        } else {
            long left = target.currentTimeLeft();
            // When currentTimeLeft reports nothing left, both copies are marked stopped, so an
            // expired countdown does not count as an unsaved change.
            if (left == 0) {
                mNewCountdown.isRunning = 0;
                mIdleCountdown.isRunning = 0;
            }
        }

        // Splits seconds into wheel values, e.g. 3725 gives 3725/3600 = 1 h, (125)/60 = 2 min, and
        // 3725 - 3600 - 120 = 5 s.
        int timeLeft = mNewCountdown.timeLeft;
        mHour = timeLeft / (3600);
        mMinute = (timeLeft % 3600) / 60;
        mSecond = timeLeft - (mHour * 3600) - (mMinute * 60);

        // The view model is created last. Its load callback ignores its arguments and only moves
        // to the main thread.
        viewModel = new CountdownViewModel(this, iotId, controlGroupId, countDownList, ((loaded, result) -> onLoadResult(loaded, result)));
    }

    private void onLoadResult(boolean loaded, Object result) {
        // The UI work in onDataLoaded has to run on the main thread, so it is posted there.
        ThreadPool.MainThreadHandler.getInstance().post(()-> onDataLoaded());
    }
    private void onDataLoaded() {
        LoadingCompact.dismissLoading(this, true);

        updateActionViewSelector();

        // The listener is attached after the initial setChecked, so setting the starting state
        // does not call onSwitchChanged.
        switchButton.setChecked(mNewCountdown.isRunning == 1, true, false);
        switchButton.setOnCheckedChangeListener((button, state) -> onSwitchChanged(button, state));

        initWheelView();

        propertyName.setText(mIdleCountdown.name);
        // The adapter starts from the baseline specs and powerSwitch. On any data-change
        // notification, the adapter's checkedPosition is copied into the edited countdown.
        PropertyAdapter adapter =
                new PropertyAdapter(mIdleCountdown.specs, mIdleCountdown.powerSwitch);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mNewCountdown.powerSwitch = adapter.checkedPosition;
                updateActionViewSelector();
            }
        });
        propertyList.setAdapter(adapter);

        // Dims and blocks the wheels and list when the countdown is not running.
        setViewsEnable(mNewCountdown.isRunning == 1);
    }

    private void onSwitchChanged(CompoundButton button, boolean isChecked) {
        mNewCountdown.isRunning = isChecked ? 1 :0;
        setViewsEnable(isChecked);
        updateActionViewSelector();
    }

    private void onPropertiesUpdated(String message) {
        LoadingCompact.dismissLoading(this, true);
        // A null or empty message shows the default success text.
        LinkToast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.home_save_success) : message).setGravity(Gravity.CENTER).show();
    }

    private void onSave() {
        stopWheelScroll();

        // A zero duration is refused with a toast and nothing is sent.
        if (mNewCountdown.timeLeft == 0) {
            LinkToast.makeText(this, R.string.device_countdown_zerotip).setGravity(Gravity.CENTER).show();
            return;
        }

        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));

        // A running countdown is stamped with now. A stopped one is backdated by its duration,
        // e.g. timeLeft 300 gives now minus 300000 ms.
        if (mNewCountdown.isRunning == 1) {
            mNewCountdown.timestamp = String.valueOf(System.currentTimeMillis());
        } else {
            mNewCountdown.timestamp =
                    String.valueOf(System.currentTimeMillis() - mNewCountdown.timeLeft * 1000L);
        }

        // Save stays disabled while the request is in flight; onSaveFailed re-evaluates it, which
        // enables it again because the baseline is unchanged.
        saveItem.setEnable(false);
        navigationBar.updateItem(R.string.component_save);

        setProperties(mNewCountdown.toContentStr());
    }

    private void onSaveAndBackClick(LinkBottomDialog dialog, String text, int which) {
        dialog.dismiss();
        onSave();
    }

    private void onDiscardClick(LinkBottomDialog dialog, String text, int which) {
        dialog.dismiss();
        finish();
    }

    private void setNavigationBar() {
        navigationBar.setTitle(getString(R.string.device_countdown));

        saveItem = new UINavigationBar.UIBarButtonItem(R.string.component_save,
                getString(R.string.component_save),
                false, (me) -> onSaveClick(me));
        navigationBar.addItem(saveItem);

        navigationBar.setNavigationBackAction((me) -> onBackClick(me));
    }

    private void setNewTimeLeft() {
        // E.g. 1 h, 2 min, 5 s gives 5 + 120 + 3600 = 3725 seconds.
        mNewCountdown.timeLeft = mSecond + mMinute * 60 + mHour * 3600;
    }

    private void setProperties(String value) {
        // Updates the entry found by the baseline's identifier. On success the list is updated on
        // the worker pool, and the UI steps are then posted to the main thread.
        viewModel.updateCountDownList(mIdleCountdown.identifier, value, new CountdownViewModel.Callback() {
            @Override
            public void onCompleted(String target, String value) {
                ThreadPool.DefaultThreadPool.getInstance().submit(()-> handleCompleted(value, target));
            }

            @Override
            public void onFailed(String message) {
                ThreadPool.MainThreadHandler.getInstance().post(()-> onSaveFailed());
            }

            // Replaces the list entry whose identifier matches the baseline with mNewCountdown,
            // leaving the list as it is when none matches. It then resets the baseline to a copy
            // of the saved edit.
            private void handleCompleted(String finalValue, String target) {
                int idx = -1;
                for (int i=0;i<countDownList.list.size();i++) {
                    if (mIdleCountdown.identifier.equals(countDownList.list.get(i).identifier)) {
                        idx = i;
                        break;
                    }
                }
                if (-1 != idx) {
                    countDownList.list.set(idx, mNewCountdown);
                }

                mIdleCountdown = mNewCountdown.copy();
                ThreadPool.MainThreadHandler.getInstance().post(()-> onPropertiesSaved(finalValue, target));
            }

            // Refreshes the Save button before showing the failure toast.
            private void onSaveFailed() {
                updateActionViewSelector();
                onPropertiesUpdated(getString(R.string.home_save_fail));
            }

            // Tracing the calls, countDownList.target receives onCompleted's second argument and
            // contents its first.
            private void onPropertiesSaved(String value, String target) {
                onPropertiesUpdated(null);

                Intent intent = new Intent(CountdownActivity.this, CountdownListActivity.class);
                intent.putExtra(ARGS_IOT_ID, iotId);
                intent.putExtra(ARGS_GROUP_ID, controlGroupId);
                countDownList.target = value;
                countDownList.contents = target;
                intent.putExtra(ARGS_COUNTDOWN_LIST, countDownList);
                setResult(RESULT_OK, intent);

                // The create flow opens the list screen; the edit flow only returns the result.
                // Both then finish.
                if (!getIntent().hasExtra(ARGS_TARGET)) {
                    startActivity(intent);
                }

                finish();
            }
        });
    }

    private void setPropertyList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        propertyList.setLayoutManager(layoutManager);
        propertyList.setHasFixedSize(true);
        InsetDividerDecoration dividerDecoration =
                new InsetDividerDecoration(this,
                        getResources().getDimensionPixelOffset(R.dimen.count_down_list_item_start_inset));
        propertyList.addItemDecoration(dividerDecoration);
    }

    private void setViewsEnable(boolean enable) {
        // Enabling hides the interceptor view and restores full opacity; disabling shows it and
        // fades the wheels and list to 0.4, over the system short animation time.
        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        if (enable) {
            interceptorView.setVisibility(View.GONE);

            propertyList.animate().alpha(1.0f).setInterpolator(interpolator).setDuration(duration).start();
            wheelContainer.animate().alpha(1.0f).setInterpolator(interpolator).setDuration(duration).start();
        } else {
            interceptorView.setVisibility(View.VISIBLE);

            propertyList.animate().alpha(0.4f).setInterpolator(interpolator).setDuration(duration).start();
            wheelContainer.animate().alpha(0.4f).setInterpolator(interpolator).setDuration(duration).start();
        }
    }

    private void showRational() {
        // Offers save-and-back, discard-and-back, or cancel; tapping outside the dialog also
        // cancels.
        new LinkBottomDialog.Builder(this)
                .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                .addItem(getString(R.string.scene_create_scene_back_save_back),
                        AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action),
                        (dialog, text, which) -> onSaveAndBackClick(dialog, text, which))
                .addItem(getString(R.string.scene_create_scene_back_back),
                        AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action),
                        (dialog, text, which) -> onDiscardClick(dialog, text, which))
                .setNegativeButton(getString(R.string.component_cancel),
                        (dialog) -> dialog.dismiss())
                .setNegativeButtonColor(AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action))
                .setCanceledOnTouchOutside(true)
                .create()
                .show();
    }

    private void stopWheelScroll() {
        // Each wheel is checked for null before stopScroll is called on it.
        if (mHourWv != null) mHourWv.stopScroll();
        if (mMinuteWv != null) mMinuteWv.stopScroll();
        if (mSecondWv != null) mSecondWv.stopScroll();
    }

    private void updateActionViewSelector() {
        // Save is disabled when both copies are stopped, or when their attributes are equal.
        // Otherwise it is enabled, and updateItem redraws the button by its id.
        if (mNewCountdown.isRunning == 0 && mIdleCountdown.isRunning == 0) {
            saveItem.setEnable(false);
        } else {
            if (mNewCountdown.attributeEquals(mIdleCountdown)) {
                saveItem.setEnable(false);
            } else {
                saveItem.setEnable(true);
            }
        }

        navigationBar.updateItem(R.string.component_save);
    }

    @Override
    public void onBackPressed() {
        backPressImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iotId = getIntent().getStringExtra(ARGS_IOT_ID);
        controlGroupId = getIntent().getStringExtra(ARGS_GROUP_ID);
        // An empty group id or the literal string "null" is treated as no group.
        if (TextUtils.isEmpty(controlGroupId) || "null".equalsIgnoreCase(controlGroupId)) {
            controlGroupId = null;
        }

        setContentView(R.layout.ilop_device_activity_countdown);
        setAppBarColorWhite();

        assignViews();

        setNavigationBar();

        setPropertyList();

        // The loading indicator is dismissed in onDataLoaded or onPropertiesUpdated.
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));

        // loadData runs off the main thread; the widgets are filled in later, from onDataLoaded.
        ThreadPool.DefaultThreadPool.getInstance().submit(()-> loadData());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any fling so the wheels do not keep moving while the activity is paused.
        stopWheelScroll();
    }
}
