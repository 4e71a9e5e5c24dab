/*
 * Lets the user enter or confirm the Wi-Fi SSID and password used to provision a device, then
 * passes them to the hosting ProvisionActivity. onCreateView reads the arguments before initView
 * builds the views, and updateUi fills the fields from the current connection and the password
 * saved for that SSID. A connectivity receiver, registered in onResume and removed in onPause,
 * clears or refreshes the SSID as Wi-Fi changes. The next button leads through confirmation
 * dialogs and environment checks before checkInput hands the values over. The other-network link
 * saves the values and hands them over through a separate route.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.base.WiFiFreqType;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.view.WiFiInputView;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.PWDHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.support.v4.content.ContextCompat;

/**
 * The host activity must be a ProvisionActivity: every hand-off casts getActivity() to it.
 */
public class InputSsidPasswordFragment extends BaseFragment {
    public static final String TAG = "provision-InputSsidPasswordFragment";
    public static final String CATEGORY_NETWORK_TYPE_KEY = "CATEGORY_NETWORK_TYPE_KEY";

    public RelativeLayout mBack;
    /**
     * Set from the arguments in onCreateView; it decides whether the other-network link is shown.
     */
    public boolean isCategoryNetWork = false;
    public boolean isOtherNetWork = false;

    public TextView otherNetWorkTv;

    public Button mNextStep;

    public WiFiInputView wiFiInputView;

    /**
     * Final step of the next-button path: stores the password keyed by SSID, so updateUi can
     * prefill it when that SSID is current again, then hides the keyboard and passes the pair to
     * the activity tagged as "input".
     */
    private void checkInput() {
        String ssID = wiFiInputView.getSsid();
        String password = wiFiInputView.getPassword();
        PWDHelper.savePwd(getActivity(), password, ssID);
        hideKeyboardFrom(getActivity(), mNextStep);
        ((ProvisionActivity) getActivity()).onSsidPasswordReady(ssID, password, "input");
    }

    /**
     * Any failure, such as a null context or view, is caught and printed, so hiding the keyboard
     * never breaks the caller.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        try {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same save-and-hide sequence as checkInput, but the values go to the activity's other-network
     * flow.
     */
    private void goToOtherNetWork() {
        //其他网络
        ALog.d(TAG, "input go otherNewtwork");
        String ssid = wiFiInputView.getSsid();
        String password = wiFiInputView.getPassword();

        PWDHelper.savePwd(getActivity(), password, ssid);
        hideKeyboardFrom(getActivity(), mNextStep);
        ((ProvisionActivity) getActivity()).goToOtherNetWork(ssid, password);
    }

    /**
     * Called from onCreateView after the arguments are read, so isCategoryNetWork is already set
     * when the link's visibility is chosen.
     */
    private void initView(View view) {
        otherNetWorkTv = view.findViewById(R.id.otherNetWorkTv);
        if (isCategoryNetWork) {
            otherNetWorkTv.setVisibility(View.VISIBLE);
        } else {
            otherNetWorkTv.setVisibility(View.GONE);
        }
        mBack = (RelativeLayout) view.findViewById(R.id.iv_back);
        wiFiInputView = view.findViewById(R.id.wifi_input);
        mNextStep = wiFiInputView.getmNextStep();

        String title = getString(R.string.native_device_title_choose_wifi);
        // Uses 28 sp when the title contains Chinese text and 24 sp otherwise; an empty title
        // makes isContainChinese throw, and the catch leaves the size unchanged.
        try {
            if (isContainChinese(title))
                wiFiInputView.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            else
                wiFiInputView.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        wiFiInputView.getTvTitle().setText(title);
        wiFiInputView.getTvDesc().setText(getString(R.string.native_device_subtitle_enter_wifi_desc));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        otherNetWorkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the next button, this link needs both SSID and password to be non-empty
                // and offers no no-password dialog.
                if (wiFiInputView != null) {

                    String ssid = wiFiInputView.getSsid();
                    String password = wiFiInputView.getPassword();

                    if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                        LinkToast.makeText(AApplication.getInstance(), AApplication.getInstance().getString(R.string
                                .choose_wifi_password)).show();
                    } else {
                        ALog.d(TAG, "go to other network");
                        goToOtherNetWork();
                    }
                }
            }
        });
        // Fills the fields and sets the next button's state as soon as the views exist.
        updateUi();
    }
    /**
     * Returns true if any character falls in the CJK ideograph range or is one of the listed
     * full-width punctuation marks; for example "Wi-Fi" gives false. An empty string throws
     * instead of returning false.
     */
    private boolean isContainChinese(String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            throw new Exception("str context is empty!");
        }

        Pattern p = Pattern.compile("[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only runs while the fragment
        // is resumed.
        getActivity().unregisterReceiver(mWifiBr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the fields on resume, since the connection may have changed while the fragment
        // was paused.
        updateUi();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mWifiBr, filter);
        ALog.d(TAG, "onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ALog.d(TAG, "onHiddenChanged");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No active network or a non-Wi-Fi network clears the SSID; connected Wi-Fi refills it through
     * updateUi; disconnected Wi-Fi clears it. Other Wi-Fi states, such as connecting, change
     * nothing.
     */
    public BroadcastReceiver mWifiBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                ALog.d(TAG, "ConnectivityManager.TYPE_WIFI");
                emptySsid();
            } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    ALog.d(TAG, "NetworkInfo.State.CONNECTED");
                    updateUi();
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    ALog.d(TAG, "NetworkInfo.State.DISCONNECTED");
                    emptySsid();
                }
            }
        }
    };

    /**
     * Clears the SSID and disables the next button; the null checks allow a call before the views
     * exist.
     */
    public void emptySsid() {
        if (wiFiInputView != null) {
            wiFiInputView.setSsidToWifi("");
        }
        if (mNextStep != null) {
            mNextStep.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // NET_WORK_KEY is read only when the category key is present; otherwise both flags keep
        // their false defaults.
        if (bundle != null && bundle.containsKey(CATEGORY_NETWORK_TYPE_KEY)) {
            isCategoryNetWork = bundle.getBoolean(CATEGORY_NETWORK_TYPE_KEY);
            isOtherNetWork = bundle.getBoolean("NET_WORK_KEY", false);

            ALog.d(TAG, "get category_network->" + isCategoryNetWork + " isOtherNetWork->" + isOtherNetWork);

        }
        View view = inflater.inflate(R.layout.deviceadd_qrcode_inputssidpwd, container, false);
        initView(view);
        return view;
    }

    /**
     * Reads the connection state from the activity; with no activity it is treated as not
     * connected. When connected, the SSID comes from AddDeviceBiz and the password is the one
     * saved for that SSID.
     */
    public void updateUi() {
        FragmentActivity activity = getActivity();
        boolean taskDone = false;
        if (activity != null) {
            taskDone = ((ProvisionActivity) activity).wifiConnected();
        }
        if (taskDone) {
            String currentSsid = AddDeviceBiz.getInstance().getCurrentSsid(getActivity());
            ALog.d(TAG, "input ssid->" + currentSsid);
            wiFiInputView.setSsidToWifi(currentSsid);
            wiFiInputView.setPassword(PWDHelper.getPwd(getActivity(), currentSsid));
        } else {
            ALog.d(TAG, "wifiConnected false input ssid->null");
            wiFiInputView.setSsidToWifi("");
        }

        // A new listener replaces the previous one on each call, so repeated calls do not stack
        // handlers.
        mNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String password = wiFiInputView.getPassword();

                // An empty SSID only shows a toast; an empty password asks for confirmation first;
                // otherwise the environment checks run.
                if (TextUtils.isEmpty(wiFiInputView.getSsid())) {
                    LinkToast.makeText(AApplication.getInstance(), AApplication.getInstance().getString(R.string
                            .choose_wifi_password)).show();
                } else if (TextUtils.isEmpty(password)) { //如果密码为空
                    showNoPassword();
                } else {//密码不为空
                    noPasswordCheck();
                }

            }
        });
        // The button is enabled only while Wi-Fi is connected; the receiver's emptySsid disables
        // it again on loss.
        mNextStep.setEnabled(taskDone);
    }


    /**
     * Confirming goes straight to checkInput and cancelling only dismisses, so the 5 GHz warning
     * can be overridden.
     */
    public void show5G() {
        String title = getActivity().getResources().getString(R.string.componenet_alert_dialog_title_tips);
        String msg = getActivity().getResources().getString(R.string.deviceadd_5g_message);

        new LinkAlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setPositiveButton(getActivity()
                .getResources().getString(R.string.ilop_page_scan_confirm), ContextCompat.getColor(getActivity(), R
                .color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
                checkInput();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.component_cancel), ContextCompat
                .getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Same confirm-or-cancel choice as show5G, for a weak signal.
     */
    public void showLowRssi() {
        String title = getActivity().getResources().getString(R.string.deviceadd_low_rssi_title);
        String msg = getActivity().getResources().getString(R.string.deviceadd_low_rssi_message);
        new LinkAlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setPositiveButton(getActivity()
                .getResources().getString(R.string.ilop_page_scan_confirm), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
                checkInput();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.component_cancel), new
                LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * The non-short-circuit | makes all four activity checks run even when an earlier one returns
     * true. If any of them returns true, the method stops and the user must press next again.
     * Otherwise a 5 GHz band shows show5G. A connected RSSI below -75 shows showLowRssi: for -80,
     * -75 > -80 is true and the dialog appears, while for -60 the flow goes to checkInput.
     */
    private void noPasswordCheck() {

        String freq = AddDeviceBiz.getInstance().getWifiType(getActivity());
        int rssi = AddDeviceBiz.getInstance().getWifiRssid(getActivity());
        ProvisionActivity pActivity = (ProvisionActivity) getActivity();
        boolean shouldContinue = false;
        shouldContinue = pActivity.tryOpenWifi() | shouldContinue;
        shouldContinue = pActivity.tryRequestLocationPermission() | shouldContinue;
        shouldContinue = pActivity.tryEnalbleLocaitonService() | shouldContinue;
        shouldContinue = pActivity.tryRequestWriteSysPermission() | shouldContinue;

        if (shouldContinue) {
            return;
        }

        if (WiFiFreqType.WIFI_5G.value().equals(freq)) {
            show5G();
        } else if (((ProvisionActivity) getActivity()).wifiConnected() && -75 > rssi) {
            showLowRssi();
        } else {
            checkInput();
        }
    }

    /**
     * Confirming an empty password still goes through noPasswordCheck, so the band and signal
     * checks still apply.
     */
    private void showNoPassword() {
        String title = getActivity().getResources().getString(R.string.componenet_alert_dialog_title_tips);
        String msg = getActivity().getResources().getString(R.string.currentwifi_not_password);
        new LinkAlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setPositiveButton(getActivity()
                .getResources().getString(R.string.ilop_page_scan_confirm), AApplication.getInstance().getResources()
                .getColor(R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
                noPasswordCheck();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.component_cancel), AApplication
                .getInstance().getResources().getColor(R.color.color_custom_action), new LinkAlertDialog
                .OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
