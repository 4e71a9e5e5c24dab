/*
 * Hosts the batch device binding screen: it reads the mode and device list from the launch extras,
 * picks a combo or a regular view model, and places a BatchBindView fragment in the root view. The
 * view model's onCompleted value sets the finished flag, which decides whether back leaves at once
 * or asks first. In the regular flow it also watches connectivity and, when Wi-Fi drops, shows a
 * dialog that can open the system Wi-Fi settings; onResume closes that dialog once Wi-Fi is back.
 * The static combo and start methods build the launching intents for the two modes.
 */
package com.aliyun.iot.ilop.module.batch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.module.find.batch.DeviceFindGroup;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Objects;

import android.support.v4.content.ContextCompat;
import android.arch.lifecycle.ViewModelProviders;

public class BatchBindingActivity extends BaseActivity {

    public static final String TAG = "NetworkCallback";

    public static final String PATH = "/page/device/batch-binding";

    public static final String ARGS_IS_COMBO = "args_is_combo";

    public static final String ARGS_BINDING_DEVICES = "args_binding_devices";

    public static final String ARGS_SSID = "args_ssid";

    public static final String ARGS_PASSWORD = "args_password";

    /**
     * True lets back leave at once; every onCompleted value overwrites it, and false makes back
     * ask through BatchBindView.doubleCheckToExit.
     */
    public boolean finished = true;

    private void setFinished(Boolean finished) {
        // A null completion value counts as finished, so a missing value never blocks back.
        this.finished = finished == null ? true : finished;
    }

    @Override
    public void onBackPressed() {
        if (finished) {
            super.onBackPressed();
        } else {
            BatchBindView.doubleCheckToExit(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_binding_activity);
        initAppBar();
        StatusBarUtil.setStatusBarColor(this, 0xFF434C56);

        boolean combo = false;
        // Extras may be absent, in which case the regular (non-combo) flow is used.
        if (getIntent().getExtras() != null) {
            combo = getIntent().getExtras().getBoolean(ARGS_IS_COMBO, false);
        }

        // Only the regular flow watches Wi-Fi; combo hands its own SSID and password to the view
        // model instead.
        if (!combo) {
            monitorConnectivity();
        }

        AbstractViewModel viewModel;
        // Combo 要重新实现一份 ViewModel
        if (combo) {
            ComboBindViewModel comboViewModel = ViewModelProviders.of(this).get(ComboBindViewModel.class);
            comboViewModel.setup(getIntent().getStringExtra(ARGS_SSID), getIntent().getStringExtra(ARGS_PASSWORD));
            viewModel = comboViewModel;
        } else {
            viewModel = ViewModelProviders.of(this).get(BatchBindingViewModel.class);
        }
        // Both view models expose onCompleted through AbstractViewModel, so one observer covers
        // either mode.
        viewModel.onCompleted.observe(this, this::setFinished);

        // On recreation the fragment manager already holds a fragment under this tag, so a second
        // copy is not added over it.
        if (getSupportFragmentManager().findFragmentByTag(String.valueOf(1592449973)) == null) {
            // requireNonNull throws if the intent has no extras; start and combo always attach a
            // bundle, but start leaves the list null when its group was null.
            ArrayList<DeviceFindData> devices =
                    Objects.requireNonNull(getIntent().getExtras()).getParcelableArrayList(ARGS_BINDING_DEVICES);
            BatchBindView bindView = combo
                    ? BatchBindView.newComboInstance(devices) : BatchBindView.newInstance(devices);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_view, bindView, String.valueOf(1592449973))
                    .setTransitionStyle(4097)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In combo mode nothing was registered, so unregistering throws; the empty catch absorbs
        // that and any other teardown failure.
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(callback);
            }
            unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reacts only to Wi-Fi connectivity broadcasts: other network types are ignored, and a Wi-Fi
     * disconnect opens the warning dialog unless one is already held.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }
                if (!networkInfo.isConnected()) {
                    if (dialog == null) {
                        showDialog();
                    }
                }
            }
        }
    };

    public LinkAlertDialog dialog = null;

    /**
     * Queries the Wi-Fi network's state directly; any exception, such as a null NetworkInfo,
     * yields false.
     */
    private boolean isWiFiConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return activeNetInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers the logging network callback on API 24 and above and the connectivity broadcast
     * receiver on every version; onDestroy undoes both.
     */
    private void monitorConnectivity() {
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback(callback);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void showDialog() {
        // The broadcast can arrive while Wi-Fi is connected again, so the live state is checked
        // before anything is shown.
        if (isWiFiConnected()) {
            Log.d(TAG, "showDialog: connected, won't show");
            return;
        }

        // The dialog is built once and kept in the field until one of its exit paths clears it;
        // while it is held, the receiver does not call this method again.
        if (dialog == null) {
            dialog = new LinkAlertDialog.Builder(BatchBindingActivity.this)
                    .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                    .setMessage(getString(R.string.device_add_wifi_bean))
                    .setCancelable(true).
                            setCanceledOnTouchOutside(true).
                            setNegativeButton(getString(R.string.component_cancel),
                                    ContextCompat.getColor(this, R.color.color_custom_action),
                                    new LinkAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(LinkAlertDialog dialog) {
                                            dialog.dismiss();
                                            BatchBindingActivity.this.dialog = null;
                                        }
                                    }).
                            setPositiveButton(getString(R.string.component_set_up),
                                    ContextCompat.getColor(this, R.color.color_custom_action),
                                    new LinkAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(LinkAlertDialog dialog) {
                                            dialog.dismiss();
                                            BatchBindingActivity.this.dialog = null;
                                            // After dismissing, the user is sent to the system
                                            // Wi-Fi settings.
                                            Intent intent1 = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            AppUtils.startSystemAction(intent1, BatchBindingActivity.this);
                                        }
                                    }).create();
            // Back or a tap outside cancels the dialog. Clearing the field lets the next
            // disconnect show it again.
            dialog.setOnCancelListener(cancelled -> dialog = null);
        }
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from Wi-Fi settings: if Wi-Fi is connected again, a dialog still held
        // is closed and forgotten.
        if (dialog != null && isWiFiConnected()) {
            Log.d(TAG, "onResume: force dismissing");
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Registered as the default network callback on API 24 and above; every override only logs, so
     * the actual disconnect handling rests on the broadcast receiver.
     */
    public final ConnectivityManager.NetworkCallback callback
            = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            if (network != null) {
                Log.d(TAG, "onAvailable: " + network.describeContents());
                Log.d(TAG, "onAvailable: " + network.toString());
            }
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            Log.d(TAG, "onLosing: ");
        }

        @Override
        public void onLost(Network network) {
            if (network != null) {
                Log.d(TAG, "onLost: " + network.describeContents());
            }
        }

        @Override
        public void onUnavailable() {
            Log.d(TAG, "onUnavailable: ");
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            if (network != null) {
                Log.d(TAG, "onCapabilitiesChanged: " + network.describeContents());
            }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            Log.d(TAG, "onLinkPropertiesChanged: ");
        }
    };

    /**
     * Starts the combo flow, with the device list passed as given and the Wi-Fi the devices are to join.
     */
    public static void combo(Activity activity, ArrayList<DeviceFindData> devices, String ssid, String password, int requestCode) {
        Intent intent = new Intent(activity, BatchBindingActivity.class);
        Bundle args = new Bundle();
        // The combo flag makes onCreate use ComboBindViewModel and skip Wi-Fi monitoring.
        args.putBoolean(BatchBindingActivity.ARGS_IS_COMBO, true);
        args.putString(BatchBindingActivity.ARGS_SSID, ssid);
        args.putString(BatchBindingActivity.ARGS_PASSWORD, password);
        args.putParcelableArrayList(BatchBindingActivity.ARGS_BINDING_DEVICES, devices);
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the regular flow; a null group yields an empty bundle, so onCreate then receives a
     * null device list.
     */
    public static void start(Activity activity, DeviceFindGroup deviceGroup, int requestCode) {
        Intent intent = new Intent(activity, BatchBindingActivity.class);
        Bundle args = new Bundle();
        if (deviceGroup != null) {
            // The group's list is copied into a new ArrayList because putParcelableArrayList takes
            // an ArrayList.
            args.putParcelableArrayList(BatchBindingActivity.ARGS_BINDING_DEVICES,
                    new ArrayList<>(deviceGroup.dataList));
        }
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }

}
