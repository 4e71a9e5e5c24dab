/*
 * Runs Wi-Fi device provisioning for a ProvisionActivity. It collects an SSID and password, builds
 * a DeviceInfo with a link type in setDevice, and starts AddDeviceBiz. The listener callbacks then
 * push fragments, show prompts to change Wi-Fi, bind the device, or show a failure or diagnosis
 * result. Shared state (mSsid, settingType, isGoSettingWiFi, the two dialog fields and
 * mProvisionStatus) is written by those callbacks and read again when the user returns from system
 * Wi-Fi settings or the default network changes. The flows call setDevice before startAddDevice,
 * and stopAddDevice resets dialogs, the network callback and the setting flags. Nested subclasses
 * change the start screen, retry path and timeout for zero-config, QR code, phone AP and Bluetooth
 * flows.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.BatchDiscoveryParams;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.DeviceServiceType;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseCallback;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseParams;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseResult;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tmp.data.SubDevInfo;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.DeviceDiagnose;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.GuideFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.GuideHotSpotFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.HelpFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.InputSsidPasswordFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProgressFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.QrCodeFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchSeachListener;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchSeachTask;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.view.BlueDeviceNotFindDialog;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.view.NetWorkWifiErrorDialog;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.push.utils.SystemPropertiesUtils;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.OtaOfflineHelper;
import com.aliyun.iot.utils.PWDHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.ContextCompat;

public class WifiPresenter extends Presenter {

    /**
     * Format for the SSID prefix of a device's own hotspot. checkSSID and devcieApWiFi fill it
     * with the model's product key (for example "a1b2" gives "adh_a1b2"). They also fill it with
     * an empty string, which gives the bare prefix "adh_" that matches any device hotspot.
     */
    public static final String DEVICE_AP_WIFI_SSID_START = "adh_%s";
    public static final String TAG = "provision-WifiPresenter";
    /**
     * Working Wi-Fi SSID handed to toggleProvision. It is also compared with the phone's current
     * SSID to decide whether the prompt to return to the work network is still needed.
     */
    public String mSsid;
    public String mPassword;
    public GuideFragment mGuideFrag;
    public NetWorkWifiErrorDialog netWorkWifiErrorDialog;
    /**
     * cm and networkCallback are created together in initNetWorkCallBack and cleared together in
     * cleanNetWorkCallBack. A non-null cm is what stops the callback from being registered a
     * second time.
     */
    public ConnectivityManager cm;
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * One alert-dialog slot shared by the work-Wi-Fi prompt and the device-hotspot prompt. Any new
     * prompt replaces the old one. dismissSettingDialog nulls the field, and checkSSID uses a
     * non-null field to tell that a prompt is open.
     */
    public LinkAlertDialog goSettingLinkAlerDiaglog;
    /**
     * Set just before the system Wi-Fi settings page is opened from a dialog button.
     * onWIFISettingResult then treats the next call as a return from that page and clears the
     * flag.
     */
    public boolean isGoSettingWiFi = false;
    // -1:无动作，1工作wifi，2 DeviceAP
    public int settingType = -1;
    public BlueDeviceNotFindDialog blueDeviceNotFindDialog;
    /**
     * Code from the last diagnose result. getErrorDeviceData reuses it when it is called with null
     * on the timeout path.
     */
    public String mDiagnoseResultCode = "";
    /**
     * jumpType value that selects the error-diagnosis flow instead of normal provisioning in
     * onGuideOk, onTimeout and startErrorDiagnosis.
     */
    public final String ERRORDIAGNOSIS = "ErrorDiagnosis";

    /**
     * Set only when provisioning succeeded and the app-side bindDevice path was taken. onRetry
     * then retries just the bind instead of starting over from SSID input, and startAddDevice
     * clears it.
     */
    public DeviceInfo mProvisionedDeviceInfo;
    /**
     * Holds the status only after a DEVICE_SUPPORT_SERVICE callback. Its extra params ("service"
     * list, productKey, deviceName, deviceSSID, fwVersion) feed diagnosis, the offline-OTA check
     * and batch discovery.
     */
    public ProvisionStatus mProvisionStatus;

    public WifiPresenter(ProvisionActivity activity) {
        super(activity);
    }

    /**
     * Resets the once-per-attempt BLE dialog flag and the saved device info, then registers a
     * listener with AddDeviceBiz. Every later UI step of normal provisioning comes from these
     * callbacks: prepare, status, and the final result.
     */
    public void startAddDevice() {
        blueDialogFristShow = true;
        mProvisionStopped = false;
        mProvisionedDeviceInfo = null;
        ALog.d(TAG, "+-->startAddDevice");
        AddDeviceBiz.getInstance().startAddDevice(mActivity, new IAddDeviceListener() {

            @Override
            public void onPreCheck(boolean isSuccess, DCErrorCode error) {
                ALog.d(TAG, "+<--onPreCheck. success:" + isSuccess + " dcErrorCode:" + error);
                // A failed pre-check only records mErrorCode here. The failure screen itself comes
                // from onProvisionedResult or the timeout.
                if (!isSuccess && error != null) {
                    errorCodeMsgFrom(error);
                }
            }

            @Override
            public void onProvisionPrepare(int type) {
                ALog.d(TAG, "+<--onProvisionPrepare. prepareType:" + type);
                // Type 1 starts provisioning at once with the stored SSID and password. Type 2
                // first shows the hotspot guide, whose confirmation (onGuideHotSpotOk) calls
                // toggleProvision.
                if (1 == type) {
                    toggleProvision();
                } else if (2 == type) {
                    mActivity.addFragment(new GuideHotSpotFragment());
                }
            }


            @Override
            public void onProvisionStatus(ProvisionStatus provisionStatus) {

                ALog.d(TAG, "+<--onProvisionStatus. provisionStatus:" + provisionStatus);

                // Some statuses are matched by code() and others by identity. The code() branches
                // check for null first; the identity branches need no check because a null status
                // equals none of the constants.
                if (provisionStatus != null && provisionStatus.code() == ProvisionStatus.BLE_DEVICE_SCAN_NO_RESULT.code()) {
                    ALog.d(TAG, "show blue not find dialog");
                    showBlueNotFindDialg();
                } else if (provisionStatus != null && (provisionStatus.code() == ProvisionStatus.PAP_PROVISION_RECOVER_WIFI_FAILED.code() ||
                        provisionStatus.code() == ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI.code())) {
                    ALog.d(TAG, "new user chenge work wifi");
                    // The settingType guard means repeated recover-Wi-Fi statuses create one
                    // prompt until settingType is reset to -1 by checkSSID, onSsidPasswordReady,
                    // onSsidPasswordToProg or stopAddDevice.
                    if (settingType != 1) {
                        settingType = 1;
                        if (goSettingLinkAlerDiaglog != null) {
                            ALog.d(TAG, "show setting dialog no null do clen");
                            dismissSettingDialog();
                        }
                        // The current SSID is read inside the submitted task, not when the status
                        // arrives. The prompt is built only if the phone is still off mSsid, so
                        // nothing shows once the phone is back on the work network.
                        ThreadTools.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                String ssid = AddDeviceBiz.getInstance().getCurrentSsid(mActivity);
                                ALog.d(TAG, "delay show dialog ssid=" + ssid);
                                if (!TextUtils.equals(mSsid, ssid)) {
                                    String dialogMessage = mActivity.getString(R.string
                                            .deviceadd_wifi_setting_alert_dialog_message);
                                    if (Customize.getInstance().isCustomized()) {
                                        dialogMessage = mActivity.getString(R.string
                                                .deviceadd_wifi_setting_alert_dialog_message_app_factory);
                                    }
                                    goSettingLinkAlerDiaglog = new LinkAlertDialog.Builder(mActivity)
                                            .setTitle(mActivity.getString(R.string.deviceadd_wifi_setting_alert_dialog_title))
                                            .setMessage(dialogMessage)
                                            .setPositiveButton(mActivity.getString(R.string.component_set_up),
                                                    ContextCompat.getColor(mActivity, R.color.color_custom_action),
                                                    new LinkAlertDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(LinkAlertDialog dialog) {
                                                            // The flag is set before opening settings so that,
                                                            // on return, onWIFISettingResult goes to workWiFi
                                                            // (settingType is 1 here) instead of the plain SSID
                                                            // check.
                                                            isGoSettingWiFi = true;
                                                            dismissSettingDialog();
                                                            goWifiSetting();
                                                        }
                                                    }).setNegativeButton(mActivity.getString(R.string.component_cancel),
                                                    ContextCompat.getColor(mActivity, R.color.color_custom_action),
                                                    new LinkAlertDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(LinkAlertDialog dialog) {
                                                            dismissSettingDialog();
                                                        }
                                                    }
                                            ).create();
                                    goSettingLinkAlerDiaglog.show();
                                }
                            }
                        }, true, 1000);
                    }
                } else if (ProvisionStatus.QR_PROVISION_READY == provisionStatus) {
                    // onQrCodeReady
                    QrCodeFragment qrCodeFragment = QrCodeFragment.newInstance(provisionStatus.message());
                    mActivity.addFragment(qrCodeFragment);
                } else if (ProvisionStatus.PAP_PROVISION_FOUND_CONN_DEV == provisionStatus) {
                    // onDeviceConnect2Ap
                    if (mProgressFrag != null) {
                        // The progress fragment is told that the device joined the phone's
                        // hotspot. If the progress fragment was never added, the status is
                        // ignored.
                        mProgressFrag.onDeviceConnect2Ap();
                    }

                } else if (ProvisionStatus.DEVICE_SUPPORT_SERVICE == provisionStatus) {
                    // This status lists the device's extra services. It is stored for
                    // startErrorDiagnosis, deviceHasErrorGet, deviceHasOFFLINEOTA and
                    // queryDeviceHasBatch, shared with DeviceDiagnose, and marks the activity as
                    // diagnosis-capable.
                    mProvisionStatus = provisionStatus;
                    DeviceDiagnose.getInstance().setProvisionStatus(mProvisionStatus);
                    mActivity.mSupperDiagnostic = true;
                } else if (provisionStatus != null && provisionStatus.code() == ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP.code()) {

                    ALog.d(TAG, "need user to connect device ap");
                    String dialogMessage = mActivity.getString(R.string.deviceadd_conn_wifi);
                    if (Customize.getInstance().isCustomized()) {
                        dialogMessage = mActivity.getString(R.string.device_add_conn_wifi_app_factory);
                    }
                    // settingType 2 makes a return from the settings page go to devcieApWiFi. It
                    // also lets checkSSID close this prompt once the phone joins an "adh_"
                    // hotspot.
                    settingType = 2;
                    goSettingLinkAlerDiaglog = new LinkAlertDialog.Builder(mActivity)
                            .setTitle(mActivity.getString(R.string.componenet_alert_dialog_title_tips))
                            .setMessage(dialogMessage)
                            .setPositiveButton(mActivity.getString(R.string.component_set_up),
                                    ContextCompat.getColor(mActivity, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(LinkAlertDialog dialog) {
                                            isGoSettingWiFi = true;
                                            dismissSettingDialog();
                                            goWifiSetting();
                                        }
                                    })
                            .setNegativeButton(mActivity.getString(R.string.component_cancel),
                                    ContextCompat.getColor(mActivity, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(LinkAlertDialog dialog) {
                                            dismissSettingDialog();
                                        }
                                    }).create();
                    goSettingLinkAlerDiaglog.show();
                } else if (provisionStatus != null && provisionStatus.code() == ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS.code()) {
                    ALog.d(TAG, "BLE_DEVICE_SCAN_SUCCESS");
                    if (provisionStatus.getExtraParams() != null) {
                        final String devType = (String) provisionStatus.getExtraParams().get("devType");
                        final String bleMac = (String) provisionStatus.getExtraParams().get("ble_mac");

                        final String productId = (String) provisionStatus.getExtraParams().get("productId");

                        ALog.d(TAG, "devType->" + devType + " bleMac->" + bleMac + " prouctID->" + productId);
                        // Only devType "ble_subtype_3" starts a separate BLE bind while
                        // provisioning runs. The product key comes from SimpleModel, or else is
                        // resolved from productId over the REST query. If both are empty, no bind
                        // is attempted.
                        if ("ble_subtype_3".equals(devType)) {
                            if (!TextUtils.isEmpty(SimpleModel.getInstance().productKey)) {
                                ALog.d(TAG, "pk not null");
                                combloBind(SimpleModel.getInstance().productKey, bleMac);
                            } else {
                                if (!TextUtils.isEmpty(productId)) {
                                    ALog.d(TAG, "pk null quer pk");
                                    querPidReturnToPk(productId, new QuerPidReturnToPkCallBack() {
                                        @Override
                                        public void querSuccess(String pk) {
                                            combloBind(pk, bleMac);
                                        }

                                        @Override
                                        public void querFailure() {
                                            ALog.d(TAG, "querPidReturnToPk querFailure");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onProvisioning() {
                ALog.d(TAG, "+<--onProvisioning.");
            }

            @Override
            public void onProvisionedResult(boolean isSuccess, final DeviceInfo deviceInfo, DCErrorCode error) {

                String logStr = "onProvisionedResult. isSuccess:" + isSuccess + " deviceInfo:" + deviceInfo + " dcErrorCode:" + error;
                // Both prompts are closed on any result, success or failure, so no stale Wi-Fi
                // prompt stays over the next screen.
                dismissSettingDialog();
                dimsBlueNotFindDialog();
                if (!isSuccess && error != null) {
                    errorCodeMsgFrom(error);
                    mErrorMsg = error.msg;
                }

                if (!isSuccess) {
                    ALog.w(TAG, "+<--" + logStr);
                } else {
                    ALog.d(TAG, "+<--" + logStr);
                }

                //设备配网成功，清空离线日志信息
                if (isSuccess) {
                    OtaOfflineHelper.clearOtaOfflineInfo(deviceInfo.productKey, deviceInfo.deviceName);
                }


                if (isSuccess) {
                    // Provisioning is stopped before binding. This also unregisters the network
                    // callback and resets settingType and isGoSettingWiFi.
                    stopAddDevice();
                    // bindResult 1 means the SDK already bound the device and routes to success.
                    // bindResult 2 means the SDK's bind failed. Any other value, or no
                    // bindResultInfo, falls through to the app-side bind below.
                    if (deviceInfo != null && deviceInfo.bindResultInfo != null
                            && deviceInfo.bindResultInfo.bindResult == 1) {
                        ALog.d(TAG, "deviceInfo.bindResult =1 ");
                        bindDeviceSuccess(deviceInfo.bindResultInfo.iotId, deviceInfo.productKey, deviceInfo.deviceName,
                                deviceInfo.bindResultInfo.pageRouterUrl);
                        return;
                    } else if (deviceInfo != null && deviceInfo.bindResultInfo != null
                            && deviceInfo.bindResultInfo.bindResult == 2) {
                        ALog.d(TAG, "deviceInfo.bindResult =2");
                        bindDeviceFailed(deviceInfo.bindResultInfo.errorCode, deviceInfo.bindResultInfo.localizedMsg);
                        return;
                    }

                    // doTimoutTime is set to 105 before the app-side bind work starts; 60 was set
                    // when provisioning began.
                    doTimoutTime = 105;
                    ALog.d(TAG, "updata doTimoutTime->" + doTimoutTime);
                    ThreadTools.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            // The diagnose log is started on a submitted task with an 800 delay
                            // argument, so it does not run inline with the result callback.
                            DeviceDiagnose.getInstance().startDiagnoseLog(1, 0L, false, null);
                        }
                    }, false, 800);
                    // If combloBind already bound the device over BLE, its stored iotId, device
                    // name and router URL are reused and the Wi-Fi status is reported as set.
                    // Otherwise the device info is kept for onRetry and bound now.
                    if (SimpleModel.getInstance().isCombleBindSuccess) {
                        ALog.d(TAG, "isCombleBindSuccess true");
                        DeviceFindUISDKHelper.getInstance().notifyWiFiStatus(SimpleModel.getInstance().bindResult.getIotId(),
                                TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                        bindDeviceSuccess(SimpleModel.getInstance().bindResult.getIotId(), SimpleModel.getInstance().productKey, SimpleModel.getInstance().bindResult.getDn() ,SimpleModel.getInstance().bindResult.getPageRouterUrl());
                    } else {
                        ALog.d(TAG, "isCombleBindSuccess false");
                        mProvisionedDeviceInfo = deviceInfo;
                        bindDevice(deviceInfo);
                    }
                } else {
                    // Failure path: show the fail fragment with the code built by errorCodeMsgFrom
                    // and the SDK message, stop the timer and stop the diagnose log.
                    stopAddDevice();
                    mActivity.addFailFragment(mErrorCode, mErrorMsg);
                    stopTimer();
                    DeviceDiagnose.getInstance().stopDiagnoseLog(false, true);
                }

            }
        });

    }

    /**
     * Reset to true by startAddDevice, so the BLE-not-found dialog appears at most once per
     * provisioning attempt.
     */
    public boolean blueDialogFristShow = true;

    /**
     * Closes the network-error dialog first so the two dialogs never stack. The dialog's button
     * stops provisioning and leaves the screen through onBackPressed.
     */
    private void showBlueNotFindDialg() {
        if (blueDialogFristShow) {
            dismissNewWorkDialog();
            blueDeviceNotFindDialog = new BlueDeviceNotFindDialog(mActivity, new BlueDeviceNotFindDialog.BlueNotFindClickListener() {
                @Override
                public void buttonClickListener() {
                    ALog.d(TAG, "BlueDeviceNotFindDialog click");
                    dimsBlueNotFindDialog();
                    stopAddDevice();
                    mActivity.onBackPressed();
                }
            });
            blueDeviceNotFindDialog.show();
            blueDialogFristShow = false;
        } else {
            ALog.d(TAG, "showBlueNotFindDialg blueDialogFristShow false");
        }
    }

    /**
     * Acts only while the dialog is showing. A dialog that was created but is no longer showing
     * keeps its reference.
     */
    private void dimsBlueNotFindDialog() {
        if (blueDeviceNotFindDialog != null && blueDeviceNotFindDialog.isShowing()) {
            blueDeviceNotFindDialog.dismiss();
            blueDeviceNotFindDialog = null;
        }
    }

    /**
     * Runs only when the device advertised GET_ERROR_CODE and the flow is ErrorDiagnosis. It
     * builds DiagnoseParams from the stored status extras (deviceSSID defaults to "", productKey
     * and deviceName stay unset if absent) and diagnoses with mTimeoutS. The result callback stops
     * the timer, keeps the code and shows the result screen. Any exception, such as a missing
     * extra map, is logged and the timer keeps running until onTimeout.
     */
    public void startErrorDiagnosis() {
        if (deviceHasErrorGet() && !TextUtils.isEmpty(jumpType) && jumpType.equals(ERRORDIAGNOSIS)) {
            try {
                startTimer();
                addProgressFragment(jumpType);
                DiagnoseParams params = new DiagnoseParams();
                params.deviceSSID = "";
                if (mProvisionStatus.getExtraParams() != null && mProvisionStatus.getExtraParams().get("deviceSSID") != null) {
                    params.deviceSSID = mProvisionStatus.getExtraParams().get("deviceSSID").toString();
                }
                if (mProvisionStatus.getExtraParams() != null && mProvisionStatus.getExtraParams().get("productKey") != null) {
                    params.productKey = mProvisionStatus.getExtraParams().get("productKey").toString();
                }
                if (mProvisionStatus.getExtraParams() != null && mProvisionStatus.getExtraParams().get("deviceName") != null) {
                    params.deviceName = mProvisionStatus.getExtraParams().get("deviceName").toString();
                }
                DeviceDiagnose.getInstance().startDiagnose(params, mTimeoutS, new DiagnoseCallback() {
                    @Override
                    public void onResult(DiagnoseResult flagAndLog) {
                        ILog.i(TAG, "DiagnoseResult:" + flagAndLog);
                        stopTimer();
                        mDiagnoseResultCode = flagAndLog.code;
                        getErrorDeviceData(flagAndLog);
                    }
                });
            } catch (Exception e) {
                ILog.e(TAG, "error:" + e.getMessage());
            }
        } else {
            ILog.e(TAG, "mProvisionStatus: is error" + ",jumpType:" + jumpType);
        }
    }

    /**
     * True only when the stored status is DEVICE_SUPPORT_SERVICE and its "service" list contains
     * OFFLINE_OTA. Any other status, a missing map or a missing list gives false.
     */
    private boolean deviceHasOFFLINEOTA() {
        if (ProvisionStatus.DEVICE_SUPPORT_SERVICE == mProvisionStatus) {
            if (mProvisionStatus.getExtraParams() != null) {
                List mServices = (List) mProvisionStatus.getExtraParams().get("service");
                if (mServices != null) {
                    if (mServices.contains(DeviceServiceType.OFFLINE_OTA)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as deviceHasOFFLINEOTA, but for GET_ERROR_CODE. It gates startErrorDiagnosis.
     */
    private boolean deviceHasErrorGet() {
        if (ProvisionStatus.DEVICE_SUPPORT_SERVICE == mProvisionStatus) {
            if (mProvisionStatus.getExtraParams() != null) {
                List mServices = (List) mProvisionStatus.getExtraParams().get("service");
                if (mServices != null) {
                    if (mServices.contains(DeviceServiceType.GET_ERROR_CODE)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * pk, dn and deviceSsid are filled only when all three extras exist; otherwise all stay "" and
     * hasOTAOFFLINE stays false. The firmware version is read only for devices with offline OTA. A
     * null result, as passed by onTimeout, is replaced by a new DiagnoseResult that carries the
     * last stored code.
     */
    private void getErrorDeviceData(DiagnoseResult flagAndLog) {
        String fwVersionIfh = "";
        String pk = "";
        String dn = "";
        String deviceSsid = "";
        boolean hasOTAOFFLINE = false;
        if (mProvisionStatus.getExtraParams() != null && mProvisionStatus.getExtraParams().get("productKey") != null
                && mProvisionStatus.getExtraParams().get("deviceName") != null
                && mProvisionStatus.getExtraParams().get("deviceSSID") != null) {
            hasOTAOFFLINE = deviceHasOFFLINEOTA();
            if (hasOTAOFFLINE && mProvisionStatus.getExtraParams().get("fwVersion") != null) {
                fwVersionIfh = mProvisionStatus.getExtraParams().get("fwVersion").toString();
            }
            pk = mProvisionStatus.getExtraParams().get("productKey").toString();
            dn = mProvisionStatus.getExtraParams().get("deviceName").toString();
            deviceSsid = mProvisionStatus.getExtraParams().get("deviceSSID").toString();
        }
        if (flagAndLog == null) {
            flagAndLog = new DiagnoseResult();
            flagAndLog.code = mDiagnoseResultCode;
        }
        mActivity.addDiagnosticResultFragment(flagAndLog, pk, dn, hasOTAOFFLINE, fwVersionIfh, deviceSsid);
    }

    /**
     * Starts provisioning with a 60 timeout argument. The progress fragment is added only when a
     * current strategy exists and it is not "qrcode config", because the QR flow adds it later in
     * onQrcodeNextStep. The timer starts in every case.
     */
    public void toggleProvision() {
        ALog.d(TAG, "+-->toggleProvision s:" + mSsid + " p:" + (TextUtils.isEmpty(mPassword) ? "" : "***") + " timeout:60s");
        AddDeviceBiz.getInstance().toggleProvision(mSsid, mPassword,60);
        AwssInfo awssInfo = SimpleModel.getInstance().getCurrentAwss();
        if (awssInfo != null && !"qrcode config".equalsIgnoreCase(awssInfo.strategy)) {
            addProgressFragment(jumpType);
        }
        startTimer();
    }

    @Override
    public void onShowHelp() {
        mActivity.addFragment(new HelpFragment());
    }

    /**
     * Clears the token so a new one is requested, then reconfigures the device. If provisioning
     * had already succeeded, it returns to the progress screen and retries only the bind with a
     * fresh timer. Otherwise it goes back to SSID input.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        mModel.token = "";// 清除token,重新请求
        setDevice();
        if (mProvisionedDeviceInfo != null) {
            mActivity.popBackStackImmediateToEntryWith(ProgressFragment.class.getSimpleName());
            stopTimer();
            startTimer();
            bindDevice(mProvisionedDeviceInfo);
        } else {
            mActivity.popBackStackImmediateToEntryWith(InputSsidPasswordFragment.class.getSimpleName());
        }
    }

    /**
     * Returns to the SSID input screen, or adds a fresh one when none was in the back stack
     * (start() skips it for isOtherNetWork). Only after that does it hand control to the next
     * presenter.
     */
    @Override
    public void onTryAnotherMethod() {
        super.onTryAnotherMethod();

        FragmentManager fm = mActivity.getSupportFragmentManager();
        final Fragment inputSSID = fm.findFragmentByTag(InputSsidPasswordFragment.class.getSimpleName());
        mActivity.popBackStackImmediateToEntryWith(InputSsidPasswordFragment.class.getSimpleName());
        if (inputSSID == null) {
            ALog.d(TAG, "inputSSID is null");
            loadInputSSID();
        }
        mActivity.tryUseNextPresenter();
    }

    /**
     * The arguments pass the activity's category-network and other-network flags to the input
     * screen under the keys the fragment reads.
     */
    private void loadInputSSID() {
        Fragment inputSSID = new InputSsidPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CATEGORY_NETWORK_TYPE_KEY", mActivity.isCategoryNetWork);
        bundle.putBoolean("NET_WORK_KEY", mActivity.isOtherNetWork);
        ALog.d(TAG, "start put isCategoryNetWork->" + mActivity.isCategoryNetWork + " isOtherNet->" + mActivity.isOtherNetWork);
        inputSSID.setArguments(bundle);
        mActivity.addFragment(inputSSID, false);
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Deletes the password saved by PWDHelper for the current SSID, so it is not prefilled again.
     */
    @Override
    public void cleanWiFiPassword() {
        PWDHelper.clearPwd(mActivity, mSsid);
    }

    /**
     * Stores the credentials and clears the settings-return state left by an earlier attempt. Then
     * it configures the device and shows the guide, passing jumpTypeFrom on to onGuideOk.
     */
    @Override
    public void onSsidPasswordReady(String ssid, String password, String jumpTypeFrom) {
        mSsid = ssid;
        mPassword = password;
        settingType = -1;
        isGoSettingWiFi = false;
        setDevice();
        mGuideFrag = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("JumpType", jumpTypeFrom);
        mGuideFrag.setArguments(bundle);
        mActivity.addFragment(mGuideFrag);
    }

    @Override
    public void onGuideHotSpotOk() {
        toggleProvision();
    }

    /**
     * ErrorDiagnosis sets both timeouts to 60 and runs diagnosis instead of provisioning.
     * Otherwise provisioning starts with mTimeoutS 120 and doTimoutTime 60 only when tryOpenWifi
     * returns false; when it returns true, nothing starts here.
     */
    @Override
    public void onGuideOk(String jumpTypeFrom) {
        jumpType = jumpTypeFrom;
        if (!TextUtils.isEmpty(jumpType) && jumpType.equals(ERRORDIAGNOSIS)) {
            mTimeoutS = 60;
            doTimoutTime = mTimeoutS;
            ALog.d(TAG, "init time-> mTimeoutS:" + mTimeoutS + " doTimoutTime:" + doTimoutTime);
            startTimer();
            addProgressFragment(jumpType);
            startErrorDiagnosis();
        } else {
            if (!mActivity.tryOpenWifi()) {
                mTimeoutS = 120;
                doTimoutTime = 60;
                ALog.d(TAG, "init time-> mTimeoutS:" + mTimeoutS + " doTimoutTime:" + doTimoutTime);
                startAddDevice();
                initNetWorkCallBack();
            }
        }

    }

    /**
     * Same state setup as onSsidPasswordReady, but it skips the guide screen and goes straight to
     * onGuideOk.
     */
    public void onSsidPasswordToProg(String ssid, String password, String jumpTypeFrom) {
        mSsid = ssid;
        mPassword = password;
        settingType = -1;
        isGoSettingWiFi = false;
        setDevice();
        onGuideOk(jumpTypeFrom);

    }

    /**
     * Routes a return to this screen. After a dialog sent the user to settings, settingType picks
     * the hotspot check (2) or the work-network check (1). Otherwise a non-empty SSID only closes
     * prompts that are no longer needed.
     */
    public void onWIFISettingResult() {
        String ssid = AddDeviceBiz.getInstance().getCurrentSsid(mActivity);

        if (isGoSettingWiFi == true) {
            //从系统WiFi设置页返回
            isGoSettingWiFi = false;
            if (settingType == 2) {
                ALog.d(TAG, "check devAp wifi ->" + ssid);
                devcieApWiFi(ssid);
            } else if (settingType == 1) {
                ALog.d(TAG, "check work wifi ->" + ssid);
                workWiFi(ssid);

            }

        } else {
            //检查网络
            if (!TextUtils.isEmpty(ssid)) {
                checkSSID(ssid);
            }
        }
    }


    /**
     * Closes prompts when the phone is already on the right network. For settingType 1 the SSID
     * must equal mSsid exactly. For settingType 2, "adh_a1b2_x" matches pk "a1b2", and any SSID
     * starting with "adh_" also matches, whether or not the product key is known. Callers pass
     * only non-empty SSIDs.
     */
    private void checkSSID(String ssid) {
        if (settingType == 1 && goSettingLinkAlerDiaglog != null) {
            if (TextUtils.equals(mSsid, ssid)) {
                ALog.d(TAG, "do dism work wifi dialog");
                isGoSettingWiFi = false;
                settingType = -1;
                dismissSettingDialog();
            }
        } else if (settingType == 2 && (goSettingLinkAlerDiaglog != null || netWorkWifiErrorDialog != null)) {
            if ((mModel != null && !TextUtils.isEmpty(mModel.productKey) && ssid.startsWith(String.format(DEVICE_AP_WIFI_SSID_START, mModel.productKey))
                    || ssid.startsWith(String.format(DEVICE_AP_WIFI_SSID_START, "")))) {
                ALog.d(TAG, "do dism DEVCIE_AP dialog");
                isGoSettingWiFi = false;
                settingType = -1;
                dismissSettingDialog();
                dismissNewWorkDialog();
            }
        }
    }

    /**
     * An empty SSID or one that differs from mSsid replaces any open prompt with a new work-Wi-Fi
     * prompt. An equal SSID leaves everything as it is.
     */
    private void workWiFi(String ssid) {

        if (TextUtils.isEmpty(ssid) || !ssid.equals(mSsid)) {
            ILog.d(TAG, "onWIFISettingResult--->ssid 与之前的工作wifi不同" +
                    "  nowSSID=" + ssid + "  oldSSID=" + mSsid);
            if (goSettingLinkAlerDiaglog != null) {
                dismissSettingDialog();
            }
            String dialogMessage = mActivity.getString(R.string.deviceadd_wifi_setting_alert_dialog_message);
            if (Customize.getInstance().isCustomized()) {
                dialogMessage = mActivity.getString(R.string.deviceadd_wifi_setting_alert_dialog_message_app_factory);
            }
            goSettingLinkAlerDiaglog = new LinkAlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.deviceadd_wifi_setting_resutr_alert_dialog_title))
                    .setMessage(dialogMessage)
                    .setPositiveButton(mActivity.getString(R.string.component_set_up),
                            ContextCompat.getColor(mActivity, R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dismissSettingDialog();
                                    isGoSettingWiFi = true;
                                    goWifiSetting();
                                }
                            }).setNegativeButton(mActivity.getString(R.string.component_cancel),
                            ContextCompat.getColor(mActivity, R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dismissSettingDialog();
                                }
                            }
                    ).create();
            goSettingLinkAlerDiaglog.show();
        }
    }

    /**
     * No prompt is shown when the SSID starts with "adh_" and either the product key is unknown or
     * the SSID starts with "adh_" plus the key. With pk "abc", "adh_abc1" is accepted, while
     * "adh_xyz" and "Home" get the error dialog. Both dialog kinds are closed before the new one
     * is shown.
     */
    private void devcieApWiFi(String ssid) {
        // 已连上设备热点时不提示
        if (!TextUtils.isEmpty(ssid)
                && (mModel == null || TextUtils.isEmpty(mModel.productKey)
                || ssid.startsWith(String.format(DEVICE_AP_WIFI_SSID_START, mModel.productKey)))
                && ssid.startsWith(String.format(DEVICE_AP_WIFI_SSID_START, ""))) {
            return;
        }
        if (goSettingLinkAlerDiaglog != null) {
            dismissSettingDialog();
        }
        if (netWorkWifiErrorDialog != null && netWorkWifiErrorDialog.isShowing()) {
            dismissNewWorkDialog();
        }
        netWorkWifiErrorDialog = new NetWorkWifiErrorDialog(mActivity,
                new NetWorkWifiErrorDialog.NetWorkWifiErrorClickListener() {
                    @Override
                    public void closeClickListener() {
                        dismissNewWorkDialog();
                    }

                    @Override
                    public void settingWiFiClickListener() {
                        // This button does not set isGoSettingWiFi, so on return the plain
                        // checkSSID path runs. That path still closes this dialog while
                        // settingType is 2 and the phone is on a device hotspot.
                        goWifiSetting();
                    }
                });
        netWorkWifiErrorDialog.show();
    }

    /**
     * A SecurityException from launching the settings page is only printed, and the current screen
     * stays.
     */
    private void goWifiSetting() {
        try {
            AppUtils.startSystemAction(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), mActivity);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }


    /**
     * The field is nulled only after dismiss returns, so a caught NullPointerException leaves the
     * reference set.
     */
    private void dismissSettingDialog() {
        if (goSettingLinkAlerDiaglog != null) {
            ALog.d(TAG, "dismissSettingDialog");
            try {
                goSettingLinkAlerDiaglog.dismiss();
                goSettingLinkAlerDiaglog = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Acts only while the dialog is showing. Any exception during dismiss is printed and ignored.
     */
    private void dismissNewWorkDialog() {
        try {
            if (netWorkWifiErrorDialog != null && netWorkWifiErrorDialog.isShowing()) {
                netWorkWifiErrorDialog.dismiss();
                netWorkWifiErrorDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires API 24 or higher and registers at most once while cm is null. When a Wi-Fi default
     * network becomes available, the current SSID goes through checkSSID, so prompts close on
     * their own once the phone joins the expected network.
     */
    private void initNetWorkCallBack() {
        if (Build.VERSION.SDK_INT >= 24 && cm == null && mActivity != null) {
            cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        if (cm != null) {
                            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                String ssid = AddDeviceBiz.getInstance().getCurrentSsid(mActivity);
                                if (TextUtils.isEmpty(ssid)) {
                                    return;
                                }
                                ALog.d(TAG, "onAvailable ssid->" + ssid);
                                checkSSID(ssid);

                            }
                        }
                    }
                };
            }
            ALog.d(TAG, "registerDefaultNetworkCallback");
            cm.registerDefaultNetworkCallback(networkCallback);
        }
    }

    /**
     * Unregisters and nulls both fields, so a later initNetWorkCallBack registers again. It does
     * nothing below API 24 or when nothing was registered.
     */
    public void cleanNetWorkCallBack() {

        if (Build.VERSION.SDK_INT >= 24 && cm != null && networkCallback != null) {
            ALog.d(TAG, "cleanNetWorkCallBack");
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            cm = null;
        }
    }

    /**
     * Called after the QR code step. It shows progress and restarts the timer with mTimeoutS 120
     * and doTimoutTime 60, so time spent on the QR screen does not count against provisioning.
     */
    @Override
    public void onQrcodeNextStep() {
        addProgressFragment(jumpType);

        mTimeoutS = 120;
        doTimoutTime = 60;
        ALog.d(TAG, "init time-> mTimeoutS:" + mTimeoutS + " doTimoutTime:" + doTimoutTime);
        // 如果前面有等待几分钟，此处重新启动定时器
        stopTimer();
        startTimer();
        ALog.d(TAG, "stop timer and use new timeout to start it [" + mTimeoutS + "]s");

    }

    /**
     * On timeout, provisioning stops and the error code is set to "999304" with an empty message.
     * The diagnosis flow shows the result screen from the stored diagnose code; the normal flow
     * shows the fail screen.
     */
    @Override
    public void onTimeout(int mTimeoutS) {
        super.onTimeout(mTimeoutS);
        stopAddDevice();
        mErrorCode = "999304";
        mErrorMsg = "";
        if (!TextUtils.isEmpty(jumpType) && jumpType.equals(ERRORDIAGNOSIS)) {
            getErrorDeviceData(null);
            DeviceDiagnose.getInstance().stopDiagnoseLog(true, true);
        } else {
            mActivity.addFailFragment(mErrorCode, mErrorMsg);
            DeviceDiagnose.getInstance().stopDiagnoseLog(false, true);
        }
        stopTimer();
    }

    /**
     * Restarts the flow in diagnosis mode for the same SSID, using the password PWDHelper saved
     * for it (which may be empty), through the guide screen.
     */
    @Override
    public void errorDiagnosis() {
        super.errorDiagnosis();
        String pas = PWDHelper.getPwd(mActivity, mSsid);
        if (TextUtils.isEmpty(pas)) {
            ALog.d(TAG, "errorDiagnosis pas:null");
        } else {
            ALog.d(TAG, "errorDiagnosis pas:no null");
        }
        ALog.d(TAG, "errorDiagnosis mSsid:" + mSsid);
        onSsidPasswordReady(mSsid, pas, ERRORDIAGNOSIS);
    }

    /**
     * The subcode is appended unless it is "0". For example, code "101" with subcode "5" gives
     * "101+5", and subcode "0" gives "101".
     */
    private void errorCodeMsgFrom(DCErrorCode error) {
        mErrorCode = error.code;
        if (!"0".equalsIgnoreCase(error.subcode)) {
            mErrorCode += "+" + error.subcode;
        }
    }

    /**
     * Batch discovery runs only when the stored status advertises BATCH_ZERO_PROVISION. Every
     * other case ends with bindDeviceEnd. Each discovery callback first clears the listener so
     * later events are not handled twice.
     */
    @Override
    public void queryDeviceHasBatch() {
        super.queryDeviceHasBatch();
        if (ProvisionStatus.DEVICE_SUPPORT_SERVICE == mProvisionStatus && mProvisionStatus.getExtraParams() != null) {
            boolean hasBatch = false;
            List mServices = (List) mProvisionStatus.getExtraParams().get("service");
            if (mServices != null) {
                if (mServices.contains(DeviceServiceType.BATCH_ZERO_PROVISION)) {
                    hasBatch = true;
                    ALog.d(TAG, "this device has mProvisionStatus and ProvisionStatus.BATCH_ZERO_PROVISION");
                }
            }
            if (hasBatch) {
                Map extraMap = mProvisionStatus.getExtraParams();
                if (extraMap != null) {
                    BatchDiscoveryParams batchparams = new BatchDiscoveryParams();
                    // Requires productKey and deviceName in the extras; the same product key is
                    // used as the enrollee key.
                    batchparams.productKey = extraMap.get("productKey").toString();
                    batchparams.deviceName = extraMap.get("deviceName").toString();
                    batchparams.enrolleeProductKey = extraMap.get("productKey").toString();
                    BatchSeachTask.getBatchSeachTask().startBatchDiscovery(AApplication.getInstance(),
                            batchparams, new BatchSeachListener() {
                                @Override
                                public void onDeviceFound() {
                                    BatchSeachTask.getBatchSeachTask().setBatchSeachListener(null);
                                    stopTimer();
                                    if (mActivity != null) {
                                        // A found device stops the timer and opens the
                                        // found-device dialog for deviceIotId.
                                        mActivity.showFondDeviceDialog(deviceIotId);
                                    }

                                }

                                @Override
                                public void onDeviceSeachEnd() {
                                    BatchSeachTask.getBatchSeachTask().setBatchSeachListener(null);
                                    // An end with no devices finishes the bind flow. An end with
                                    // some devices only stops the timer.
                                    if (BatchSeachTask.getBatchSeachTask().getFoundDeviceList() == null
                                            || BatchSeachTask.getBatchSeachTask().getFoundDeviceList().size() == 0) {
                                        ALog.d(TAG, "onDeviceSeachEnd no seach deviceList" );
                                        bindDeviceEnd();
                                    }else{
                                        stopTimer();
                                    }

                                }

                                @Override
                                public void onBatchSeachFail() {
                                    BatchSeachTask.getBatchSeachTask().setBatchSeachListener(null);
                                    bindDeviceEnd();
                                }
                            });
                }
            } else {
                ALog.d(TAG, "no toC ");
                bindDeviceEnd();
            }
        } else {
            if(mProvisionStatus!=null){
                ALog.d(TAG, "this device has mProvisionStatus " + mProvisionStatus);
                bindDeviceEnd();
            }else {
                ALog.d(TAG, "mProvisionStatus=null" );
                bindDeviceEnd();
            }

        }

    }

    /**
     * Runs the same batch discovery as queryDeviceHasBatch with fixed literal parameters. Unlike
     * that method, a found device does not stop the timer, and an end with devices does nothing.
     */
    private void testData() {
        BatchDiscoveryParams batchparams = new BatchDiscoveryParams();
        batchparams.productKey = "productKeyproductKey";
        batchparams.deviceName = "deviceNamedeviceName";
        batchparams.enrolleeProductKey = "productKeyproductKey";
        BatchSeachTask.getBatchSeachTask().startBatchDiscovery(AApplication.getInstance(),
                batchparams, new BatchSeachListener() {
                    @Override
                    public void onDeviceFound() {
                        BatchSeachTask.getBatchSeachTask().setBatchSeachListener(null);
                        if (mActivity != null) {
                            mActivity.showFondDeviceDialog(deviceIotId);
                        }

                    }

                    @Override
                    public void onDeviceSeachEnd() {
                        BatchSeachTask.getBatchSeachTask().setBatchSeachListener(null);
                        if (BatchSeachTask.getBatchSeachTask().getFoundDeviceList() == null
                                || BatchSeachTask.getBatchSeachTask().getFoundDeviceList().size() == 0) {
                            ILog.d(TAG, "onDeviceSeachEnd 扫了半天啥都没发现" );
                            bindDeviceEnd();
                        }

                    }

                    @Override
                    public void onBatchSeachFail() {
                        BatchSeachTask.getBatchSeachTask().setBatchSeachListener(null);
                        bindDeviceEnd();
                    }
                });
    }

    /**
     * For isOtherNetWork the input screen is skipped and the activity's stored SSID and password
     * go straight to the guide with jumpType "input". Then it asks for Wi-Fi, location permission,
     * the location service and write-settings permission.
     */
    @Override
    public void start() {
        //配网向导页  接入网络  不会走向导页直接从添加子设备跳过配网
        if (mActivity.isOtherNetWork) {
            ALog.d(TAG, "otherNetWork start");
            onSsidPasswordReady(mActivity.otherNetWorkSSID, mActivity.otherNetWorkPssword, "input");
        } else {
            ALog.d(TAG, "start");
            loadInputSSID();
        }
        mActivity.tryOpenWifi();
        // 申请定位权限,提示打卡定位
        mActivity.tryRequestLocationPermission();
        mActivity.tryEnalbleLocaitonService();
        //申请系统设置权限
        mActivity.tryRequestWriteSysPermission();
    }

    /**
     * Stops any running provisioning, then builds the DeviceInfo from mModel. The link type is
     * chosen in this order: category flow gives soft AP, or BLE when the first strategy is "ble
     * config". Otherwise ZERO_DEVICE gives zero AP, btConfig() gives BLE, and anything else maps
     * the current strategy through strategy2LinkType, or the default when none exists.
     */
    public void setDevice() {
        stopAddDevice();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productKey = mModel.productKey;
        deviceInfo.deviceName = mModel.deviceName;
        deviceInfo.id = mModel.id;
        deviceInfo.productId = mModel.productId;

        //跳过配网进入到这步骤
        if(!TextUtils.isEmpty(mModel.catetoryKey)) {
            deviceInfo.protocolVersion = "2.0";
            deviceInfo.linkType = LinkType.ALI_SOFT_AP.getName();
            if (mModel != null) {
                // For a BLE category device the strategy list is also copied into awssOrderList.
                if (mModel.awssInfoList != null && mModel.awssInfoList.size() > 0 && "ble config".equalsIgnoreCase(mModel.awssInfoList.get(0).strategy)) {
                    deviceInfo.linkType = LinkType.ALI_BLE.getName();
                    mModel.awssOrderList = mModel.awssInfoList;
                }
            }
        }else{
            if("ZERO_DEVICE".equalsIgnoreCase(mModel.addDeviceFrom)){
                deviceInfo.linkType = LinkType.ALI_ZERO_AP.getName();
            }else{
                if(mModel.btConfig()) {
                    deviceInfo.linkType = LinkType.ALI_BLE.getName();
                }else{
                    AwssInfo awssInfo = SimpleModel.getInstance().getCurrentAwss();
                    LinkType lt = awssInfo == null ? LinkType.ALI_DEFAULT : strategy2LinkType(awssInfo.strategy);
                    deviceInfo.linkType = lt.getName();
                }
            }
        }
        ILog.e(TAG,  "linkType" + deviceInfo.linkType + ":protocolVersion" + deviceInfo.protocolVersion);
        // Only soft AP and BLE devices get region info. shortRegionId is 0 when no region is
        // stored. An MQTT address is added only when the system property debug.provision.region
        // equals "enable".
        if (LinkType.ALI_SOFT_AP.getName().equals(deviceInfo.linkType) || LinkType.ALI_BLE.getName().equals(deviceInfo.linkType)) {
            RegionInfo regionInfo = new RegionInfo();
            if(TextUtils.isEmpty(RegionManager.getStoredShortRegionId())){
                ALog.d(TAG, "StoredShortRegionId null");
                regionInfo.shortRegionId = 0;
            }else{
                regionInfo.shortRegionId = Integer.parseInt(RegionManager.getStoredShortRegionId());
            }

            boolean useMqttDomain = ("enable".equals(SystemPropertiesUtils.get("debug.provision.region"))) ? true : false;
            if (useMqttDomain) {
                ALog.w(TAG, "appSendRegion debug.provision.region=enable, use mqtt " + RegionManager.getStoredMqttAddress());
                regionInfo.mqttUrl = RegionManager.getStoredMqttAddress();
            }
            deviceInfo.regionInfo = regionInfo;
        }
        ALog.d(TAG, "+-->setDevice deviceInfo:" + deviceInfo);

        // Phone AP gets a 90 timeout and every other link type 60. For example, strategy "phone
        // ap" maps to ALI_PHONE_AP and gives 90.
        if (deviceInfo.linkType.equals(LinkType.ALI_PHONE_AP.getName())) {
            mTimeoutS = 90;
        } else {
            mTimeoutS = 60;
        }
        // Provisioning options are set on the shared config center before the device is handed to
        // AddDeviceBiz.
        ProvisionConfigParams p = new ProvisionConfigParams();
        p.ignoreSoftAPRecoverWiFi = true;
        p.enableGlobalCloudToken = true;
        ProvisionConfigCenter.getInstance().setProvisionConfiguration(p);

        isGoSettingWiFi = false;
        AddDeviceBiz.getInstance().setDevice(deviceInfo);
    }

    /**
     * Stops the SDK and resets this presenter's UI state: both dialogs, the network callback,
     * settingType and isGoSettingWiFi. setDevice, results, timeouts, destroy and stopProvision all
     * go through it.
     */
    public void stopAddDevice() {
        ALog.d(TAG, "+-->stopAddDevice");
        AddDeviceBiz.getInstance().stopAddDevice();
        dismissSettingDialog();
        dismissNewWorkDialog();
        cleanNetWorkCallBack();
        settingType = -1;
        isGoSettingWiFi = false;
    }

    /**
     * Finishes this activity, then routes to page/device_bind with product key, device name, token
     * and an empty netType. The token is masked in the log.
     */
    public void toBindPage(String productKey, String deviceName, String token, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("productKey", productKey);
        bundle.putString("deviceName", deviceName);
        bundle.putString("token", token);
        bundle.putString("netType", "");
        mActivity.finish();
        ALog.d(TAG, "toUrl url:page/device_bind param:pk:" + productKey + " dn:" + deviceName + " token:"
                + (TextUtils.isEmpty(token) ? "" : "***"));
        Router.getInstance().toUrl(mActivity, "page/device_bind", bundle);
    }

    @Override
    public void destroy() {
        super.destroy();
        stopAddDevice();
    }

    @Override
    public void stopProvision() {
        super.stopProvision();
        stopAddDevice();
    }
    /**
     * Matching ignores case. For example, "Device AP" gives ALI_SOFT_AP. A null or unknown
     * strategy falls back to ALI_DEFAULT and logs a warning.
     */
    public static LinkType strategy2LinkType(String awssStrategy) {
        LinkType lt = null;
        if ("qrcode config".equalsIgnoreCase(awssStrategy)) {
            lt = LinkType.ALI_QR;
        } else if ("device ap".equalsIgnoreCase(awssStrategy)) {
            lt = LinkType.ALI_SOFT_AP;
        } else if ("phone ap".equalsIgnoreCase(awssStrategy)) {
            lt = LinkType.ALI_PHONE_AP;
        } else if ("smart config".equalsIgnoreCase(awssStrategy)) {
            lt = LinkType.ALI_BROADCAST;
        } else if ("ble config".equalsIgnoreCase(awssStrategy)) {
            lt = LinkType.ALI_BLE;
        }
        if (lt == null) {
            lt = LinkType.ALI_DEFAULT;
            ALog.w(TAG, "use default linktype for strategy:" + awssStrategy);
        }
        return lt;
    }
    /**
     * 通过rest api获取pk的回调
     */
    public interface QuerPidReturnToPkCallBack{
        /**
         * Called only with a product key that passed the non-empty check.
         */
        void querSuccess(String pk);
        void querFailure();
    }

    /**
     * Fails at once when there is no network. Otherwise it sends productId to
     * /thing/productInfo/queryProductKey with API version 1.1.4. Success needs code 200, non-null
     * data, and a non-empty "productKey" in the JSON. A missing key throws JSONException and, like
     * every other outcome, ends in querFailure.
     */
    private void querPidReturnToPk(String productId, final QuerPidReturnToPkCallBack querPidReturnToPkCallBack){
        boolean isConnected = NetworkUtils.isNetworkConnected(AApplication.getInstance());
        if (isConnected) {
            ALog.d(TAG, "pidReturnToPk");
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("productId", productId);


            IoTRequest requestBuilder = new IoTRequestBuilder().setApiVersion("1.1.4").setPath("/thing/productInfo/queryProductKey").setParams(requestMap).build();

            new IoTAPIClientFactory().getClient().send(requestBuilder, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    ALog.d(TAG, "pidReturnToPk onFailure" + e.getMessage());
                    if(querPidReturnToPkCallBack!=null){
                        querPidReturnToPkCallBack.querFailure();
                    }

                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {

                    if (ioTResponse == null) {
                        ALog.e(TAG, "getPkFromPI " + "response is null.");
                        if(querPidReturnToPkCallBack!=null){
                            querPidReturnToPkCallBack.querFailure();
                        }
                        return;
                    }

                    int code = ioTResponse.getCode();
                    Object data = ioTResponse.getData();
                    final String msg = "getPkFromPI onResponse. code:" + code +
                            " productId:" + productId + " data:" + data + " message:" + ioTResponse.getMessage();

                    if (code == 200 && data != null) {
                        ALog.d(TAG, msg);
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(ioTResponse.getData()));
                            String pk = String.valueOf(jsonObject.get("productKey"));
                            if (!TextUtils.isEmpty(pk)) {
                                if(querPidReturnToPkCallBack!=null){
                                    querPidReturnToPkCallBack.querSuccess(pk);
                                }
                            }else{
                                ALog.e(TAG,  "pk null");
                                if(querPidReturnToPkCallBack!=null){
                                    querPidReturnToPkCallBack.querFailure();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(querPidReturnToPkCallBack!=null){
                                querPidReturnToPkCallBack.querFailure();
                            }
                        }
                    } else {
                        ALog.e(TAG, msg);
                        if(querPidReturnToPkCallBack!=null){
                            querPidReturnToPkCallBack.querFailure();
                        }
                    }
                }
            });

        }else{
            if(querPidReturnToPkCallBack!=null){
                querPidReturnToPkCallBack.querFailure();
            }
        }

    }
    /**
     * Binds the BLE device by product key and MAC. On success it reports the bind, stores the
     * result and success flag in SimpleModel, and lets provisioning continue; onProvisionedResult
     * later reads those fields instead of binding again. On failure both fields are cleared and
     * provisioning is not continued from here.
     */
    private void combloBind(String productKey, final String bleMac){
        ALog.d(TAG, "combloBind");
        BindDeviceBusines bindDeviceBusines = new BindDeviceBusines();
        bindDeviceBusines.bindBleDevice(productKey, bleMac, new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                ALog.d(TAG, "bindSuccess");
                // Requests the device's supported network types by iotId, with a null callback.
                DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                SubDevInfo subDevInfo = new SubDevInfo();
                subDevInfo.iotId = bindResult.getIotId();
                subDevInfo.productKey = bindResult.getPk();
                subDevInfo.deviceName = bindResult.getDn();
                subDevInfo.deviceWifiStatus = TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet;
                DeviceFindUISDKHelper.getInstance().notifyBindDeviceSuccess(bindResult.getIotId());
                SimpleModel.getInstance().bindResult = bindResult;
                SimpleModel.getInstance().isCombleBindSuccess = true;
                AddDeviceBiz.getInstance().continueProvision(null);
            }

            @Override
            public void bindFailure(BindErrorCode errorCode) {
                // 绑定失败的结果
                ALog.d(TAG, "bindFailure");
                SimpleModel.getInstance().bindResult = null;
                SimpleModel.getInstance().isCombleBindSuccess = false;
            }
        });
    }

    /**
     * Zero-config variant: there is no SSID input. start() shows the guide directly, and
     * confirming the guide provisions with whatever credentials are set.
     */
    public static class ZeroConfigPresenter extends WifiPresenter {
        public ZeroConfigPresenter(ProvisionActivity activity) {
            super(activity);
        }
        @Override
        public void start() {
            mActivity.addFragment(new GuideFragment(), false);
        }

        /**
         * Unlike the base method, it configures the device, starts the timer and shows progress
         * before provisioning, and it does not call tryOpenWifi or register the network callback.
         */
        @Override
        public void onGuideOk(String jumpTypeFrom) {
            jumpType = jumpTypeFrom;
            if (!TextUtils.isEmpty(jumpType) && jumpType.equals(ERRORDIAGNOSIS)) {
                startTimer();
                addProgressFragment(jumpType);
                startErrorDiagnosis();
            } else {
                setDevice();
                startTimer();
                addProgressFragment(jumpType);
                startAddDevice(); // 直接开始配网
            }
        }

        @Override
        public void onRetry() {
            // Retry does not repeat zero-config; it moves straight to the next method.
            onTryAnotherMethod();
        }

        @Override
        public void onTryAnotherMethod() {
            // Clearing addDeviceFrom keeps setDevice from choosing zero AP again. The container is
            // then replaced by a fresh SSID input screen instead of popping the back stack.
            mModel.addDeviceFrom = "";

            FragmentManager fm = mActivity.getSupportFragmentManager();
            Fragment inputSSID = new InputSsidPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("CATEGORY_NETWORK_TYPE_KEY", mActivity.isCategoryNetWork);
            ALog.d(TAG, "onTryAnotherMethod put isCategoryNetWork->" + mActivity.isCategoryNetWork);
            inputSSID.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(mActivity.FragContainerId(), inputSSID).commit();
            mActivity.tryUseNextPresenter();
        }
    }

    /**
     * QR code 配网
     */
    public static class QrcodePresenter extends WifiPresenter {
        /**
         * mTimeoutS is set to 3600 here and again after onRetry, because the base onRetry calls
         * setDevice, which resets it to 60 or 90.
         */
        public QrcodePresenter(ProvisionActivity activity) {
            super(activity);
            mTimeoutS = 3600; // 一直扫描
        }
        @Override
        public void onRetry() {
            super.onRetry();
            mTimeoutS = 3600; // 一直扫描
        }
    }

    public static class PhoneAppPresenter extends WifiPresenter {
        /**
         * Behaves exactly like WifiPresenter; the link type comes from the current strategy in
         * setDevice.
         */
        public PhoneAppPresenter(ProvisionActivity activity) {
            super(activity);
        }
    }

    public static class BtConfigPresenter extends WifiPresenter {
        public BtConfigPresenter(ProvisionActivity activity) {
            super(activity);
        }
        @Override
        public void onTryAnotherMethod() {
            // Sets mModel.type to -1 before the shared switch to the next method.
            mModel.type = -1;
            super.onTryAnotherMethod();
        }
    }


}
