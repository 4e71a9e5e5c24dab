/*
 * Shows the failure screen at the end of device provisioning. newInstance packs the error code,
 * message, try-another flag and link-type flag into the arguments, and onCreate unpacks them.
 * onViewCreated then builds the message text, wires the buttons and fills the top bar. Retry,
 * try-another and diagnosis clicks are cast to and forwarded to the host ProvisionActivity, so the
 * fragment must be hosted by one. The shared SimpleModel singleton supplies the network type, bind
 * result, combined-bind flag and product data for feedback. Viewing the device opens either a
 * device panel or a routed page, then posts an EventBus event.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.utils.DensityUtil;
import com.aliyun.iot.utils.PluginUnitUtils;

import de.greenrobot.event.EventBus;

public class AddFailFragment extends com.aliyun.iot.ilop.page.deviceadd.qrcode.BaseFragment{
    public static final String TAG = "provision-" + AddFailFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate; KEY_LINK_TYPE feeds
     * mSupperDiagnostic.
     */
    public static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";
    public static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";
    public static final String KEY_TRY_ANOTHER = "KEY_TRY_ANOTHER";

    public static final String KEY_LINK_TYPE = "KEY_LINK_TYPE";

    /**
     * 提交反馈
     */
    public static final String MINE_URL_FEEDBACK = "link://router/feedback?#/fill";

    public String mErrorCode;
    public String mErrorMsg;
    public Button mRetryButton;
    public boolean mTryAnother;
    public TextView mTryAnotherMethodView;
    /**
     * Set from the KEY_LINK_TYPE argument; when true the error-diagnosis button is shown and
     * wired.
     */
    public boolean mSupperDiagnostic = false;

    /**
     * Shown only when SimpleModel reports a successful combined bind, in place of the main retry
     * button.
     */
    public View combleRootView;
    public View lookDeviceBtn;
    public View retryCopyBtn;

    public View errorDiagnosisBtn;
    /**
     * Reads versionName of the app's own package; if the package manager cannot find it, the error
     * is logged and the initial default is returned instead of throwing.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getAppVersionName", e.getMessage());
        }
        return versionName;
    }

    /**
     * Puts all four values into the arguments bundle so they survive fragment recreation; onCreate
     * relies on this bundle being present.
     */
    public static AddFailFragment newInstance(boolean linkType, String errorCode, String msg, boolean tryAnother) {
        AddFailFragment addFailFragment = new AddFailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ERROR_CODE, errorCode);
        args.putBoolean(KEY_TRY_ANOTHER, tryAnother);
        args.putString(KEY_ERROR_MSG, msg);
        args.putBoolean(KEY_LINK_TYPE, linkType);
        addFailFragment.setArguments(args);
        return addFailFragment;
    }


    /**
     * Collects the phone model, OS release, app version and the current SimpleModel product key
     * and device name into a bundle, then opens the feedback plugin page. The device name is added
     * only when non-empty, and the message sent is the fixed no-retry string, not mErrorMsg.
     */
    private void openFeedBack() {
        Bundle bundle = new Bundle();
        bundle.putString("mobileModel", Build.MODEL);
        bundle.putString("mobileSystem", Build.VERSION.RELEASE);
        bundle.putString("appVersion", String.valueOf(getAppVersionName(activity)));

        //反馈界面需要的参数
        bundle.putString("type", "device");
        bundle.putInt("idx", 1);
        if (!TextUtils.isEmpty(SimpleModel.getInstance().deviceName)) {
            bundle.putString("deviceName", SimpleModel.getInstance().deviceName);
        }
        bundle.putString("productKey", SimpleModel.getInstance().productKey);
        bundle.putString("iotId", "");
        bundle.putString("erMsg", getString(R.string.deviceadd_error_retry_noretry));


        FragmentActivity activity = getActivity();
        ILog.d(TAG, "feedback-> pk:" + SimpleModel.getInstance().productKey + " deviceName:" + SimpleModel.getInstance().deviceName);
        PluginUnitUtils.OpenPluginUnit(activity, MINE_URL_FEEDBACK, bundle);
    }
    /**
     * Starts an asynchronous shadow refresh and opens the panel right away without waiting; both
     * callbacks only log, so a failed refresh does not stop the panel from opening.
     */
    private void preStartDevicePanel(final String url, final Bundle bundle, final String iotId){
        // 打开设备面板前先主动刷新设备影子
        UpdateParam param = new UpdateParam();
        param.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, param, new IProcessListener() {
            @Override
            public void onSuccess(Object object) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: "+ GsonUtils.toJson(object));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: "+GsonUtils.toJson(errorInfo));
            }
        });
        PluginUnitUtils.OpenDevicePanel(getActivity(), iotId, url, 0, bundle, "device-panel-custom");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance.
        mErrorCode = getArguments().getString(KEY_ERROR_CODE);
        mErrorMsg = getArguments().getString(KEY_ERROR_MSG);
        mTryAnother = getArguments().getBoolean( KEY_TRY_ANOTHER);
        mSupperDiagnostic = getArguments().getBoolean(KEY_LINK_TYPE);
        ALog.w(TAG, "mTryAnother:" + mTryAnother + " mErrorCode:" + mErrorCode + " mErrorMsg:" + mErrorMsg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_qrcode_add_fail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: the base class assigns mTopBar there, and the end of this method uses
        // it.
        super.onViewCreated(view, savedInstanceState);
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.deviceadd_cause_failure));
        // For this exact code the message and the code label are appended with no newline between
        // them; every other code gets the label on its own line.
        if ("999103+2064".equalsIgnoreCase(mErrorCode)) {
            message.append(mErrorMsg);
            message.append(getString(R.string.native_device_error_code)).append(mErrorCode);
        } else {
            message.append(mErrorMsg);
            // indexOf is called directly, so this branch needs a non-null error code. Codes
            // containing 50400 or 50401 get no network hint; e.g. code 50401 with message
            // "timeout" yields the cause text, timeout, then a line with the code label and 50401.
            if ((mErrorCode.indexOf("50400") != -1) || (mErrorCode.indexOf("50401") != -1)) {
                message.append("\n");
                message.append(getString(R.string.native_device_error_code)).append(mErrorCode);
            } else {
                message.append("\n");
                message.append(getString(R.string.native_device_error_code)).append(mErrorCode);
                // Any other code gets a hint line chosen by SimpleModel.netType: cellular, Wi-Fi,
                // or the third string for any other value, including null.
                if ("NET_CELLULAR".equalsIgnoreCase(SimpleModel.getInstance().netType)) {
                    message.append("\n");
                    message.append(getString(R.string.native_device_subtitle_connecting_fail_gprs));
                } else if ("NET_WIFI".equalsIgnoreCase(SimpleModel.getInstance().netType)) {
                    message.append("\n");
                    message.append(getString(R.string.native_device_subtitle_connecting_fail));
                } else {
                    message.append("\n");
                    message.append(getString(R.string.native_device_subtitle_connecting_fail_zlgbee));
                }
            }
        }
        mRetryButton = (Button) view.findViewById(R.id.retry);

        combleRootView = view.findViewById(R.id.combleRootView);
        lookDeviceBtn = view.findViewById(R.id.look_device_btn);
        retryCopyBtn = view.findViewById(R.id.retry_copy_btn);

        mTryAnotherMethodView = (TextView) view.findViewById(R.id.try_another_method);
        // Underlines the try-another text so it reads as a link.
        mTryAnotherMethodView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTryAnotherMethodView.getPaint().setAntiAlias(true);

        // The cast requires the host to be a ProvisionActivity; both retry buttons call the same
        // onRetry.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProvisionActivity) getActivity()).onRetry();
            }
        });
        retryCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProvisionActivity) getActivity()).onRetry();
            }
        });

        lookDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no bind result is stored.
                if (SimpleModel.getInstance().bindResult != null ){
                    if (TextUtils.isEmpty(SimpleModel.getInstance().bindResult.getPageRouterUrl())){
                        Bundle bundle = new Bundle();
                        bundle.putString("iotId", SimpleModel.getInstance().bindResult.getIotId() );

                        String url = "link://router/" + SimpleModel.getInstance().bindResult.getPk();
                        preStartDevicePanel(url, bundle, SimpleModel.getInstance().bindResult.getIotId());
                    }else{
                        Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation");
                        StringBuilder builder = new StringBuilder();
                        String prefix = "https://com.aliyun.iot.ilop/";
                        builder.append(prefix);
                        builder.append(SimpleModel.getInstance().bindResult.getPageRouterUrl().toLowerCase());
                        Uri uri = Uri.parse(builder.toString());
                        intent.setData(uri);

                        intent.putExtra("iotId", SimpleModel.getInstance().bindResult.getIotId());
                        intent.putExtra("iotTitle", SimpleModel.getInstance().bindResult.getDn());
                        intent.putExtra("productKey", SimpleModel.getInstance().bindResult.getPk());
                        startActivity(intent);
                    }
                    // Posted after either branch, so subscribers are notified whichever way the
                    // device page was opened.
                    EventBus.getDefault().post("distributionSuccess");
                }
            }
        });

        // INVISIBLE keeps the view's space, so the bottom margin is adjusted too: -10dp pulls the
        // layout up when hidden, 30dp when shown. The text is also cleared when hidden.
        mTryAnotherMethodView.setVisibility(mTryAnother ? View.VISIBLE : View.INVISIBLE);
        RelativeLayout.LayoutParams tryAnotherLp = (RelativeLayout.LayoutParams) mTryAnotherMethodView.getLayoutParams();
        if(mTryAnother == false){
            mTryAnotherMethodView.setText("");
            tryAnotherLp.setMargins(0,0, 0, DensityUtil.dip2px(view.getContext(),-10));
        }else{
            tryAnotherLp.setMargins(0, 0, 0,DensityUtil.dip2px(view.getContext(),30));
        }
        mTryAnotherMethodView.setLayoutParams(tryAnotherLp);
        mTryAnotherMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvisionActivity provisionActivity = (ProvisionActivity) getActivity();
                provisionActivity.onTryAnotherMethod();
            }
        });

        errorDiagnosisBtn = view.findViewById(R.id.error_diagnosis_btn);
        // Diagnosis is offered only when the link-type argument was true; otherwise GONE removes
        // the button from the layout.
        if(mSupperDiagnostic){
            errorDiagnosisBtn.setVisibility(View.VISIBLE);
            errorDiagnosisBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProvisionActivity provisionActivity = (ProvisionActivity) getActivity();
                    provisionActivity.errorDiagnosis();
                }
            });
        }else {
            errorDiagnosisBtn.setVisibility(View.GONE);
        }


        mTopBar.setRightText(R.string.deviceadd_submit_feedback);
        // Feedback is shown unless the app is customized and its customization hides the feedback
        // entry.
        boolean visible = !Customize.getInstance().isCustomized() || Customize.getInstance().isVisible("feedback");
        if(visible)
        {
            mTopBar.setRightTextVisibility(View.VISIBLE);
            mTopBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onClick) {
                    AddFailFragment.this.openFeedBack();
                }
            });
        } else {
            mTopBar.setRightTextVisibility(View.GONE);
        }
        // After a successful combined bind, the title switches to the Wi-Fi failure string and the
        // combined block replaces the main retry button; otherwise the plain add-fail title and
        // the retry button are shown.
        if (SimpleModel.getInstance().isCombleBindSuccess) {
            mTopBar.setTopBar(getActivity(), getString(R.string.wifi_connection_failed), message.toString());
            mRetryButton.setVisibility(View.GONE);
            combleRootView.setVisibility(View.VISIBLE);
        } else {
            mTopBar.setTopBar(getActivity(), getString(R.string.deviceadd_add_fail), message.toString());
            mRetryButton.setVisibility(View.VISIBLE);
            combleRootView.setVisibility(View.GONE);
        }
    }
}
