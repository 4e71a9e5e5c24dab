/*
 * Shows the device-add guide screen for the current provisioning option and keeps its confirm
 * button locked behind a check box. On resume and on pause, doCheckAswwList reads the shared
 * SimpleModel. While the model is still fetching, it shows a spinner and re-checks every second on
 * the main thread. Once fetching ends, it shows a retry panel for a null list, adds NoAwssFragment
 * for an empty list or a missing current entry, or fills the guide through updateAwssInfo. The
 * lifecycle flags mOnPaused and mOnStop stop a paused fragment from adding NoAwssFragment and a
 * stopped fragment from checking at all. For the Bluetooth strategy, tryOpenBle holds back the
 * confirm click until the adapter is on.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.widget.DialogFromBottom;
import com.aliyun.iot.widget.RatioFrameLayout;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GuideFragment extends BaseFragment {
    public static final String TAG = "provision-GuideFragment";
    public LinearLayout mLoadFail;
    public View helpRootView;
    public Button btnRetry;
    public View rootView;
    public ImageView guiContentIV;
    public RatioFrameLayout mNormal;
    public DialogFromBottom dialogFromBottom;
    public Button mOK;
    public TextView mHelp;
    public LinearLayout guiTipImgRootView;
    public View guiCheckBtn;
    public ImageView guiCheckImg;
    public TextView guiCheckTv;

    /**
     * Read from the "JumpType" argument in onCreateView and handed to onGuideOk. It becomes null
     * if the bundle lacks that key, which the TextUtils.isEmpty check in onViewCreated accepts.
     */
    public String mJumpType = "";

    //错误诊断
    public final String ERROR_DIAGNOSIS = "ErrorDiagnosis";

    /**
     * Set in onPause before that method's check and cleared in onResume after its check. While it
     * is true, doCheckAswwList never adds NoAwssFragment.
     */
    public boolean mOnPaused;
    /**
     * True from onStop until the next onStart. While set, doCheckAswwList only hides both panels
     * and returns, which also ends the one-second re-check chain.
     */
    public boolean mOnStop;

    /**
     * Compares the full display size with the app-usable size and treats any positive gap in width
     * or height as a navigation bar. For example, a real height of 2340 against a usable 2214
     * gives 126 > 0, so the result is true. Below API 17 the real metrics stay at their zero
     * defaults, so both gaps are zero or negative and the result is false.
     */
    private boolean checkHasNavigationBar(Activity activity) {
        //获取屏幕的真实尺寸
        WindowManager wm = activity.getWindowManager();
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        //API Level 17以上才有此方法
        if (Build.VERSION.SDK_INT >= 17) {
            defaultDisplay.getRealMetrics(dm);
        }
        //真实屏幕是高度
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        //应用层【去除虚拟按键之后】的高度
        DisplayMetrics densityMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(densityMetrics);
        int heightPixels1 = densityMetrics.heightPixels;
        int widthPixels1 = densityMetrics.widthPixels;
        //真实尺寸与应用层尺寸如果不相等，说明存在虚拟按键
        return widthPixels - widthPixels1 > 0 || heightPixels - heightPixels1 > 0;
    }

    //获取虚拟按键的高度
    public int getNavigationBarHeight() {
        Resources app = AApplication.getInstance().getResources();
        // The platform dimen is looked up by name, and an id of 0 means it does not exist. The
        // height is returned only when the hosting activity also shows a bar, so the fragment must
        // be attached for getActivity() to be usable.
        int resourceId = app.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int realHeight = app.getDimensionPixelSize(resourceId);
            return checkHasNavigationBar(getActivity()) ?  realHeight : 0;
        }
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view created again reuses the cached tree. Its listeners, the check-box state and the
        // enabled state of the confirm button all survive, and the arguments are not read again.
        if (rootView != null) {
            return rootView;
        }

        if (getArguments() != null) {
            mJumpType = getArguments().getString("JumpType");
        }

        rootView = inflater.inflate(R.layout.deviceadd_qrcode_guide, container, false);
        mLoadFail = (LinearLayout) rootView.findViewById(R.id.ll_loading_fail);
        btnRetry = (Button) rootView.findViewById(R.id.btn_retry);
        mNormal = (RatioFrameLayout) rootView.findViewById(R.id.rl_content);
        mOK = (Button) rootView.findViewById(R.id.i_confirm);
        mHelp = (TextView) rootView.findViewById(R.id.device_state_wrong);
        guiTipImgRootView = (LinearLayout) rootView.findViewById(R.id.gui_img_tip_root_view);

        guiCheckBtn = rootView.findViewById(R.id.gui_check_btn);
        guiCheckImg = (ImageView) rootView.findViewById(R.id.gui_check_iv);
        guiCheckTv = (TextView) rootView.findViewById(R.id.gui_check_tv);

        helpRootView = rootView.findViewById(R.id.help_root_view);
        guiContentIV = (ImageView) rootView.findViewById(R.id.add_device_sample);


        // Gives the unchecked icon its neutral tint. Image tint lists need API 21, so older
        // devices keep the untinted drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            guiCheckImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_input_ssid_password_desc_text)));
        }

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProvisionActivity) getActivity()).onRetryFetchAwssList();
                showLoading();
                hideRetry();
                doCheckAswwList();
            }
        });

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tryOpenBle returns true, the Bluetooth dialog is up and the click stops
                // here. Otherwise the jump type goes to the activity.
                if (!tryOpenBle()) {
                    ((ProvisionActivity) getActivity()).onGuideOk(mJumpType);
                }
            }
        });

        // Shows the Bluetooth prompt as soon as the view is built, if the current option is
        // already known to use Bluetooth config with the adapter off.
        tryOpenBle();

        guiCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state acts as the check value. Selecting it enables confirm
                // at full opacity and uses the action tint. Clearing it disables confirm at 0.4
                // alpha and restores the neutral tint.
                if (guiCheckImg.isSelected()) {
                    mOK.setEnabled(false);
                    mOK.setAlpha(0.4f);

                    guiCheckImg.setSelected(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        guiCheckImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_input_ssid_password_desc_text)));
                    }
                } else {
                    mOK.setEnabled(true);
                    mOK.setAlpha(1f);

                    guiCheckImg.setSelected(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        guiCheckImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }
                }
            }
        });
        // Confirm starts disabled and dimmed to match the unselected icon, so the user must tick
        // the box first.
        mOK.setEnabled(false);
        mOK.setAlpha(0.4f);

        // Focus in Fragment
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // The listener only logs and returns false, so no key event is consumed here.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ILog.d(TAG, "onKey  code=" + keyCode);
                return false;
            }
        });

        return rootView;
    }

    /**
     * Dismisses the dialog and drops the reference, so the next tryOpenBle call builds a fresh
     * one.
     */
    public void onBackPressed() {
        if (dialogFromBottom != null) {
            dialogFromBottom.dismiss();
            dialogFromBottom = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mOnStop = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reads the model again, so a fetch that finished or a current option that
        // changed while the screen was away is picked up.
        doCheckAswwList();
        mOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the check, so a paused fragment does not add NoAwssFragment again.
        mOnPaused = true;
        doCheckAswwList();
    }

    @Override
    public void onStop() {
        super.onStop();
        mOnStop = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = getString(R.string.native_device_title_init_device);

        // The error-diagnosis jump type swaps in its own title. Any other value, including null,
        // keeps the default title.
        if(!TextUtils.isEmpty(mJumpType) && mJumpType.equals(ERROR_DIAGNOSIS)) {
            title = getString(R.string.deviceadd_error_diagnosis);
        }
        mTopBar.setTopBar(getActivity(),
                title, "");
    }

    public void deviceTypeBack(Bundle data) {
        ALog.d(TAG, "deviceTypeBack data->" + data);
    }

    private void hideLoading() {
        ALog.d(TAG, "hideLoading");
        // Dismisses the spinner only. The help link and check box hidden by showLoading come back
        // only through updateAwssInfo.
        LoadingCompact.dismissLoading(getActivity(), true);
    }

    private void showLoading() {
        ALog.d(TAG, "showLoading");
        // Hides the help link and the check box while the spinner is shown. updateAwssInfo later
        // restores the check box and sets the help link's visibility.
        helpRootView.setVisibility(View.INVISIBLE);
        guiCheckBtn.setVisibility(View.INVISIBLE);
        LoadingCompact.showLoading(getActivity(), ContextCompat.getColor(getActivity(),R.color.color_custom_action));
    }

    /**
     * Hides the help link, the guide and the failure panel together. showRetry differs only in
     * leaving the failure panel visible.
     */
    public void hideRetry() {
        ALog.d(TAG, "hideRetry");
        helpRootView.setVisibility(View.INVISIBLE);
        mNormal.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.GONE);
    }

    public void showRetry() {
        ALog.d(TAG, "showRetry");
        helpRootView.setVisibility(View.INVISIBLE);
        mNormal.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.VISIBLE);
    }

    private void tryCheckAwssList() {
        ALog.d(TAG, "tryCheckAwssList");
        // Posts a single re-check to the main thread after 1000 ms. Because doCheckAswwList calls
        // this again while fetching is still true, this forms a one-second polling loop. The loop
        // ends when fetching finishes or the fragment is stopped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doCheckAswwList();
            }
        }, 1000);
    }

    private boolean tryOpenBle() {
        AwssInfo awssInfo = SimpleModel.getInstance().getCurrentAwss();
        // The strategy match ignores case. Only the "ble config" option with its adapter off
        // returns true, showing the dialog once and re-showing it if it was hidden. In every other
        // case a showing dialog is dismissed and discarded, and the method returns false.
        if (awssInfo != null && "ble config".equalsIgnoreCase(awssInfo.strategy)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!adapter.isEnabled()) {

                if (dialogFromBottom == null) {
                    dialogFromBottom = new DialogFromBottom(getActivity());
                    dialogFromBottom.show(rootView);
                } else if (!dialogFromBottom.isShowing()) {
                    dialogFromBottom.show(rootView);
                }
                return true;
            }
        }
        if (dialogFromBottom != null && dialogFromBottom.isShowing()) {
            dialogFromBottom.dismiss();
            dialogFromBottom = null;
        }
        return false;
    }

    public void doCheckAswwList() {
        btnRetry.setSelected(true);
        // Both panels are hidden before any branch runs, so exactly one outcome below decides what
        // the user sees.
        mNormal.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.GONE);
        ALog.d(TAG, "doCheckAswwList");

        // A stopped fragment is left with both panels hidden until a later check runs.
        if(mOnStop) {
            return;
        }
        SimpleModel model = SimpleModel.getInstance();
        if (!model.fetchingAwssInfoList) {
            // Once fetching has ended, the spinner is dismissed whichever branch follows.
            hideLoading();

            ProvisionActivity activity = (ProvisionActivity) getActivity();
            // Example: list null leads to the retry panel. A list of 0 entries, or entries with no
            // current one, leads to NoAwssFragment unless the fragment is paused. Otherwise the
            // guide is filled in.
            if (model.awssInfoList == null) {
                showRetry();
            } else if (model.awssInfoList.size() == 0 || model.getCurrentAwssInfo() == null) {
                if (!mOnPaused) {
                    ALog.d(TAG, "model.awssInfoList.size=" + model.awssInfoList.size());
                    activity.addFragment(NoAwssFragment.newInstance(getActivity().getString(R.string.deviceadd_desc_no_awss_list)), true);
                }
            } else {
                updateAwssInfo();
            }
        } else {
            // Still fetching: keep the guide hidden, show the spinner and check again in one
            // second.
            mNormal.setVisibility(View.GONE);
            showLoading();
            tryCheckAwssList();
        }
    }

    public void updateAwssInfo() {
        ALog.d(TAG, "updateAwssInfo");
        mLoadFail.setVisibility(View.GONE);
        mNormal.setVisibility(View.VISIBLE);

        // The help link shows only when productKey and the current entry's helpIcon and helpTitle
        // are all non-empty.
        if(!TextUtils.isEmpty(SimpleModel.getInstance().productKey) && SimpleModel.getInstance().getCurrentAwssInfo() != null &&
                !TextUtils.isEmpty(SimpleModel.getInstance().getCurrentAwssInfo().helpIcon) &&
                !TextUtils.isEmpty(SimpleModel.getInstance().getCurrentAwssInfo().helpTitle)) {
            helpRootView.setVisibility(View.VISIBLE);
        } else {
            helpRootView.setVisibility(View.GONE);
        }

        // These defaults stay empty when there is no current entry, so the description below falls
        // back to an empty string.
        String catetoryTitle = "";
        String catetoryDesc = "";
        String helpTitle = "";
        String buttonText = "";
        String desc = "";
        AwssInfo awssInfo = SimpleModel.getInstance().getCurrentAwssInfo();

        if (awssInfo != null) {
            desc = awssInfo.dnCopywriting;
            helpTitle = awssInfo.helpTitle;
            buttonText = awssInfo.buttonCopywriting;
            // dnGuideCopyWriting goes to catetoryTitle and is shown as the description.
            // dnGuideTitle goes to catetoryDesc and is shown as the title.
            catetoryTitle = awssInfo.dnGuideCopyWriting;
            catetoryDesc = awssInfo.dnGuideTitle;
            // The load is queued on the image view's UI thread, so it runs after this method
            // returns.
            guiContentIV.post(new Runnable() {
                @Override
                public void run() {
                    // A GIF URL, when present, wins and loads without transforms. Otherwise the
                    // static icon is center-cropped and given rounded corners.
                    if (!TextUtils.isEmpty(awssInfo.dnGuideGifIcon)){
                        String gifUrl = awssInfo.dnGuideGifIcon;
                        Glide.with(rootView).load(gifUrl).into(guiContentIV);
                    }else {
                        String imgUrl = awssInfo.dnGuideIcon;
                        RequestOptions options = new RequestOptions();

                        // Converts 10 dp to pixels with the app's density. At density 3.0 this is
                        // 30 px.
                        RoundedCorners roundedCornersTransformation = new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, AApplication.getInstance().getResources().getDisplayMetrics()));

                        options.transform(new CenterCrop(),roundedCornersTransformation);
                        // Integer.MIN_VALUE is the value of Glide's Target.SIZE_ORIGINAL, so the
                        // image is decoded at its source size instead of the view's size.
                        options.override(Integer.MIN_VALUE,Integer.MIN_VALUE);
                        Glide.with(rootView).load(imgUrl).apply(options).into(guiContentIV);
                    }
                }
            });
            // 设置标题
            if (!TextUtils.isEmpty(catetoryDesc)){
                mTopBar.setTitle(catetoryDesc);
            }
        }
        // 设置描述信息
        if (!TextUtils.isEmpty(catetoryTitle)){
            // Prefers the dnGuideCopyWriting text and falls back to dnCopywriting, which may
            // itself be empty.
            mTopBar.setTvDesc(catetoryTitle);
        }else {
            mTopBar.setTvDesc(desc);
        }


        // An empty help title leaves the help link with its layout text.
        if (!TextUtils.isEmpty(helpTitle)) {
            mHelp.setText(helpTitle);
        }

        // Replaced on every call. It reads the current entry again at click time: a non-empty
        // AlertMessage opens HelpGuiDialog, and anything else goes to the activity's help page.
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwssInfo info = SimpleModel.getInstance().getCurrentAwssInfo();
                if (info != null && !TextUtils.isEmpty(info.AlertMessage)) {
                    ALog.d(TAG,"AlertMessage not null show HelpGuiDialog");
                    new HelpGuiDialog(getContext()).show();
                }else {
                    ALog.d(TAG,"AlertMessage null show onShowHelp");
                    ((ProvisionActivity)getActivity()).onShowHelp();
                }
            }
        });

        // A non-empty catetoryKey, or no AlertMessage, gives the default check text and a square
        // 343×343 dp frame. Only an AlertMessage without a catetoryKey uses that message as the
        // check text with a 343×286 dp frame.
        if (!TextUtils.isEmpty(SimpleModel.getInstance().catetoryKey)) {
            guiCheckTv.setText(AApplication.getInstance().getString(R.string.native_device_phone_ap_checkbox));

            // 1:1
            mNormal.setRatioWAndH((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,343, AApplication.getInstance().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,343, AApplication.getInstance().getResources().getDisplayMetrics()));
            mNormal.setRATIO(1.0f);
        } else if (awssInfo != null && !TextUtils.isEmpty(awssInfo.AlertMessage)) {
            ALog.d(TAG, "AlertMessage not null 1.199ff");
            guiCheckTv.setText(awssInfo.AlertMessage);

            // 1.199:1
            mNormal.setRatioWAndH((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,343, AApplication.getInstance().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,286, AApplication.getInstance().getResources().getDisplayMetrics()));
            // 343 / 286 is about 1.1993, which matches the 343×286 dp size set just above.
            mNormal.setRATIO(1.199f);
        } else {
            ALog.d(TAG, "AlertMessage  null 1.0f");
            guiCheckTv.setText(AApplication.getInstance().getString(R.string.native_device_phone_ap_checkbox));

            // 1:1
            mNormal.setRatioWAndH((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,343, AApplication.getInstance().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,343, AApplication.getInstance().getResources().getDisplayMetrics()));

            mNormal.setRATIO(1.0f);
        }

        // Brings back the check box that showLoading hid.
        guiCheckBtn.setVisibility(View.VISIBLE);
    }
}
