/*
 * Fragment where the user confirms the Wi-Fi SSID and enters its password before the host activity
 * starts connecting a device. On resume it fills the SSID from AddDeviceBiz and restores a saved
 * password through PWDHelper. It then registers a connectivity receiver that refreshes both fields
 * on each network change, and onPause unregisters that receiver. Keyboard show and hide events
 * from SoftHideKeyBoardUtil switch the connect button between two margin sets. The connect click
 * saves the password for the SSID and hands both values to the host TransparentDeviceAddActivity's
 * OnClickConnectWIFIListener, asking for confirmation first if the password is empty; close clicks
 * play an exit animation that finishes the activity.
 */
package com.aliyun.iot.deviceadd.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.KeyboardUtil;
import com.aliyun.iot.utils.PWDHelper;
import com.aliyun.iot.utils.SoftHideKeyBoardUtil;

public class DeviceAddConnectWIFIFragment extends BaseFragment implements View.OnClickListener {

    public EditText mWIFITv;

    public View mContext;

    public ImageView mExit;

    public EditText mEditPassword;

    public TextView mDeviceConnect;

    public BroadcastReceiver mWifiBr;

    public ImageView mPassSwitch;
    public View mLinePassword;
    public SoftHideKeyBoardUtil mSoftHideKeyBoardUtil;
    public ImageView mSwitchImg;
    public View mLineSsid;
    public LinearLayout mContextll;
    public float mViewY;
    public boolean mShowAnimation = false;
    public ImageView mPassClearImg;
    public final String TAG = "DeviceAddConnectWIFIFragment";

    /**
     * The flag is stored under "SHOWANIMATION" and read back in onViewCreated with a default of
     * false, so an instance built without arguments skips the entry animation.
     */
    public static DeviceAddConnectWIFIFragment newInstance(boolean showAnimtext) {
        DeviceAddConnectWIFIFragment deviceAddConnectWIFIFragment = new DeviceAddConnectWIFIFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOWANIMATION", showAnimtext);
        deviceAddConnectWIFIFragment.setArguments(bundle);
        return deviceAddConnectWIFIFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        // The keyboard helper is attached before the layout is inflated, so its callbacks can fire
        // before onViewCreated has assigned mDeviceConnect.
        mSoftHideKeyBoardUtil =   SoftHideKeyBoardUtil.assistActivity(getActivity(), null);
        /**
         * 键盘显示/隐藏时调整连接按钮的上下边距
         */
        mSoftHideKeyBoardUtil.setOnUpdatekeyBoardListener(new SoftHideKeyBoardUtil.OnUpdatekeyBoardListener() {
            @Override
            public void hide() {
                // Restores the wider spacing used while the keyboard is hidden: 99 dp above and 30
                // dp below, converted with the display density. At density 3.0 this gives 297 px
                // and 90 px, and the int cast drops any fractional pixel.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDeviceConnect.getLayoutParams();
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99f, AApplication.getInstance().getResources().getDisplayMetrics());
                layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, AApplication.getInstance().getResources().getDisplayMetrics());
                mDeviceConnect.setLayoutParams(layoutParams);
            }

            @Override
            public void show() {
                // The null check ignores a show event that arrives before onViewCreated; otherwise
                // it applies the tighter 29 dp / 19 dp pair used while the keyboard is visible.
                if (mDeviceConnect != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDeviceConnect.getLayoutParams();
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, AApplication.getInstance().getResources().getDisplayMetrics());
                    layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19f, AApplication.getInstance().getResources().getDisplayMetrics());
                    mDeviceConnect.setLayoutParams(layoutParams);
                }
            }
        });
        // The layout is not attached to the container here; the fragment manager adds the returned
        // view.
        return inflater.inflate(R.layout.ilop_component_device_connect_wifi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.findViewById(R.id.view_context);
        mExit = (ImageView) view.findViewById(R.id.iv_exit);
        mWIFITv = (EditText) view.findViewById(R.id.ed_wifi);
        mEditPassword = (EditText) view.findViewById(R.id.edit_wifi_password);
        mPassSwitch = (ImageView) view.findViewById(R.id.iv_pass);
        mDeviceConnect = (TextView) view.findViewById(R.id.tv_device_connect);
        mLinePassword = view.findViewById(R.id.line_password);
        mSwitchImg = (ImageView) view.findViewById(R.id.iv_switch);
        mLineSsid = view.findViewById(R.id.line_ssid);
        mContextll = (LinearLayout) view.findViewById(R.id.ll_context);
        mPassClearImg = (ImageView) view.findViewById(R.id.iv_pass_clear);
        // All six clickable views share this fragment as their listener, and onClick dispatches on
        // the view id.
        mDeviceConnect.setOnClickListener(this);
        mContext.setOnClickListener(this);
        mSwitchImg.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mPassSwitch.setOnClickListener(this);
        mPassClearImg.setOnClickListener(this);
        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Gaining focus passes 5 to the keyboard helper's usable-height calculation
                    // and darkens the password underline; losing focus restores the lighter
                    // colour.
                    mSoftHideKeyBoardUtil.setOtherComputeUsableHeight(5);
                    mLinePassword.setBackgroundColor(getResources().getColor(R.color.component_color_99333333));
                } else {
                    mLinePassword.setBackgroundColor(getResources().getColor(R.color.component_color_33333333));
                }
            }
        });

        mWIFITv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Same focus handling as the password field, applied to the SSID underline.
                    mSoftHideKeyBoardUtil.setOtherComputeUsableHeight(5);
                    mLineSsid.setBackgroundColor(getResources().getColor(R.color.component_color_99333333));
                } else {
                    mLineSsid.setBackgroundColor(getResources().getColor(R.color.component_color_33333333));
                }
            }
        });

        //wifi变化监听器
        mWifiBr = new BroadcastReceiver() {
            // Both branches together cover every broadcast, so each connectivity change ends in
            // setWIFI. setWIFI re-checks the Wi-Fi network itself through wifiConnected rather
            // than relying on the active network tested here.
            @Override
            public void onReceive(Context context, Intent intent) {

                //wifi状态监听
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
                if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi连接上了
                    setWIFI();
                } else if (activeInfo == null || activeInfo.getType() != ConnectivityManager.TYPE_WIFI) {//wifi断开连接处理
                    setWIFI();
                }
            }
        };


        // mShowAnimation is read before the posted runnable below runs, so that runnable sees the
        // argument's value.
        if (getArguments() != null) {
            mShowAnimation = getArguments().getBoolean("SHOWANIMATION", false);
        }
        // Posting defers the work until after layout, so getY returns the laid-out position.
        // mViewY is also reused by stopFragment as the target position for the exit animation.
        mContextll.post(new Runnable() {
            @Override
            public void run() {
                mViewY = mContextll.getY();
                if (mShowAnimation) {
                    // The entry animation only starts when requested and when the host is a live,
                    // non-finishing TransparentDeviceAddActivity.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (activity instanceof TransparentDeviceAddActivity) {
                            ((TransparentDeviceAddActivity) activity).startFragmentAnimate(mContextll, mViewY, null);
                        }
                    }
                }
            }
        });
        // A selected switch means the password is shown in plain text, so the field starts
        // visible; onClick toggles between this state and masked text.
        mPassSwitch.setSelected(true);
        mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ALog.d(TAG, "beforeTextChanged: " + s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ALog.d(TAG, "onTextChanged: " + s.length());
                // The clear icon is visible only while the field has text. This also applies when
                // setWIFI or the clear icon changes the text programmatically.
                if (TextUtils.isEmpty(s)) {
                    mPassClearImg.setVisibility(View.GONE);
                } else {
                    mPassClearImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                ALog.d(TAG, "afterTextChanged: " + s.length());
            }
        });

    }

    /**
     * When Wi-Fi is connected and the SSID is non-empty, this fills the SSID, restores any saved
     * password, focuses the password field and opens the keyboard. A connected state with an empty
     * SSID leaves the fields untouched. When Wi-Fi is not connected, both fields are cleared and
     * the container is made focusable.
     */
    private void setWIFI() {
        //wifi连接时，显示ssid，并填入已保存的密码
        if (wifiConnected()) {
            String currentSsid = AddDeviceBiz.getInstance().getCurrentSsid(getActivity());
            if (!TextUtils.isEmpty(currentSsid)) {
                mWIFITv.setText(currentSsid);

                // Passwords are looked up by SSID, so switching networks restores the password
                // last saved for the new network.
                String pwd = PWDHelper.getPwd(getActivity(), currentSsid);
                if (!TextUtils.isEmpty(pwd)) {
                    mEditPassword.setText(pwd);
                    // Places the cursor after the last character; an 8-character password puts it
                    // at index 8.
                    mEditPassword.setSelection(pwd.length());
                }
                mEditPassword.setFocusable(true);
                mEditPassword.setFocusableInTouchMode(true);
                mEditPassword.requestFocus();
                KeyboardUtil.showInput(mEditPassword, getActivity());
            }
        } else {//wifi没连接处理
            mWIFITv.setText("");
            mEditPassword.setText("");
            mContextll.setFocusable(true);
            mContextll.setFocusableInTouchMode(true);
        }

    }

    /**
     * Queries the Wi-Fi network's own state rather than the active network, and reads the activity
     * field, so it needs the fragment to be attached.
     */
    public boolean wifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //首次进行WIFI监听
        setWIFI();

        //注册WIFI监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // setWIFI runs just before registration, so the fields already reflect the current state
        // before any broadcast arrives. Registering here and unregistering in onPause keeps one
        // registration per resumed period.
        getActivity().registerReceiver(mWifiBr, filter);
    }

    @Override
    public void onPause() {
        // The register and unregister calls must stay paired: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        super.onPause();
        //取消注册WIFI监听
        getActivity().unregisterReceiver(mWifiBr);
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // The backdrop view and the exit icon both close the screen: the host's back listener runs
        // first, then stopFragment animates out and finishes the activity.
        if (v.getId() == R.id.view_context || v.getId() == R.id.iv_exit) {//点击关闭

            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof TransparentDeviceAddActivity) {
                    View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
                stopFragment();

            }


        } else if (v.getId() == R.id.iv_switch) {//点击修改wifi
            // A SecurityException from opening system Wi-Fi settings is only printed, so the tap
            // has no further effect instead of crashing.
            try {
                AppUtils.startSystemAction(new Intent(Settings.ACTION_WIFI_SETTINGS), activity);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.iv_pass) {//点击显示密码
            // Toggles between the two states: not selected becomes selected with plain text, and
            // selected becomes not selected with masked text.
            if (!mPassSwitch.isSelected()) {
                mPassSwitch.setSelected(true);
                mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPassSwitch.setSelected(false);
                mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the display mode changes; an
            // empty field is skipped.
            if(!TextUtils.isEmpty(mEditPassword.getText().toString())){
                mEditPassword.setSelection(mEditPassword.getText().toString().length());
            }
        } else if (v.getId() == R.id.tv_device_connect) {//点击设备连接按钮
            // Both values are final so the dialog callback below can capture them.
            final String ssid = mWIFITv.getText().toString();
            final String password = mEditPassword.getText().toString();
            if (!TextUtils.isEmpty(ssid)) {
                // The password is saved even when it is empty, so an empty entry replaces what
                // setWIFI would later restore for this SSID.
                PWDHelper.savePwd(getActivity(), password, ssid);
            }

            // With an empty password the user must confirm in a dialog: OK continues with the
            // empty password and Cancel only dismisses. A non-empty password goes straight to the
            // listener.
            if (TextUtils.isEmpty(password)) {
                //密码为空的情况,客户进行提示
                LinkAlertDialog.Builder mEMailDialogBuilder = new LinkAlertDialog.Builder(getActivity());
                mEMailDialogBuilder.setTitle(getResources().getString(R.string.componenet_alert_dialog_title_tips));
                mEMailDialogBuilder.setMessage(getResources().getString(R.string.currentwifi_not_password));
                mEMailDialogBuilder.setNegativeButton(getResources().getString(R.string.component_cancel),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog linkAlertDialog) {
                                linkAlertDialog.dismiss();
                            }
                        });

                mEMailDialogBuilder.setPositiveButton(getResources().getString(R.string.component_ok),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog linkAlertDialog) {
                                linkAlertDialog.dismiss();
                                // The connection only starts when the host is a
                                // TransparentDeviceAddActivity with a non-null listener; otherwise
                                // the confirmation does nothing further.
                                if (activity instanceof TransparentDeviceAddActivity) {
                                    OnClickConnectWIFIListener onClickWIFTAddressListener = ((TransparentDeviceAddActivity) activity).getmConnectWIFIListener();
                                    if (onClickWIFTAddressListener != null) {
                                        onClickWIFTAddressListener.startConnectWIFI(ssid, password);
                                    }
                                }
                            }
                        });
                mEMailDialogBuilder.create().show();
            } else {
                // Same hand-off as the dialog's OK button, without asking first.
                if (activity instanceof TransparentDeviceAddActivity) {
                    OnClickConnectWIFIListener onClickWIFTAddressListener = ((TransparentDeviceAddActivity) activity).getmConnectWIFIListener();
                    if (onClickWIFTAddressListener != null) {
                        onClickWIFTAddressListener.startConnectWIFI(ssid, password);
                    }
                }

            }


        } else if (v.getId() == R.id.iv_pass_clear) {
            // Setting empty text triggers the TextWatcher, which hides the clear icon again.
            mEditPassword.setText("");
        }

    }


    /**
     * Hides the keyboard, then, if the host is a live TransparentDeviceAddActivity, animates the
     * content back toward mViewY and finishes the activity once the animation stops. For any other
     * host, this method does not finish the activity.
     */
    public void stopFragment() {
        //当前页面退出，键盘退出
        KeyboardUtil.hideInput(getActivity(), mEditPassword);
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof TransparentDeviceAddActivity) {
                ((TransparentDeviceAddActivity) activity).stopFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The activity is finished on both end and cancel, so an interrupted
                        // animation still closes the screen.
                        activity.finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden again here, covering exits that do not go through stopFragment.
        KeyboardUtil.hideInput(getActivity(), mEditPassword);
    }
}
