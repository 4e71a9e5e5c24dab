/*
 * Android screen shown once a device has been added: it reads the device identifiers and an
 * optional page route from the launching intent, asks the presenter for the device's details and
 * the user's homes, and lets the user rename the device and choose a home and room before
 * continuing. The presenter reports back through showDeviceInfo, showHomeList, showRoomList and
 * updateDeviceName, and each of these returns early once the activity is finishing or destroyed.
 * These callbacks fill the shared fields mCurrentDevice, mHomeDataList, mRoomDataList,
 * mCurrentHome and mCurrentRoom, which the click handlers then read. Pressing OK either sends the
 * chosen home and room to the presenter or goes straight to openDeviceFrame, which opens the
 * device page and finishes this screen.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.contract.DeployDeviceGuideSuccessPresenter;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.contract.IDeployDeviceGuideContract;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter.HomeDialogAdapter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.utils.EditInputHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class DeployDeviceGuideSuccessActivity extends BaseActivity implements IDeployDeviceGuideContract.IDeployDeviceGuideView, View.OnClickListener {

    public final String TAG = "DeployDeviceGuideSuccessActivity";
    /**
     * Keys of the intent extras read in initDeviceEvent.
     */
    public final String IOTID = "IOTID";
    public final String PK = "PK";
    public final String DN = "DN";
    public final String DEVICEPAGEROUTERURL = "DevicePageRouterUrl";
    /**
     * A room holding more than this many devices cannot be picked: 101 is rejected with a toast,
     * while exactly 100 is still accepted.
     */
    public final int MAX_DEVICE_NUM = 100;
    public final int MAX_ROOM_NUM = 20;

    public ImageView mDeviceImg;
    public TextView mDeviceNameText;
    public LinearLayout mDeviceAddHome;
    public LinearLayout mDeviceAddRoom;
    public Button mDeviceOk;

    public TextView  mHomeNameText;
    public TextView  mRoomNameText;
    public ImageView mDeviceNameEditImg;

    public ImageView mChooseHomeImg;
    public ImageView mChooseRoomImg;

    /**
     * Overwritten from the intent extras in initDeviceEvent, so after that they hold whatever the
     * caller passed, including null for a missing key.
     */
    public String            mIotId = "";
    public String            mPK    = "";
    public String            mDn    = "";
    public String            mDevicePageRouterUrl = "";
    public LinearLayout      mDeviceNameLl;
    /**
     * Null until showDeviceInfo runs, so the rename and OK handlers check it before use.
     */
    public DeviceInfoQueryApi.Response                mCurrentDevice;
    public IDeployDeviceGuideContract.IDeployDeviceGuidePresenter mPresenter;

    /**
     * Replaced wholesale by showHomeList; the room list can become null through showRoomList,
     * which is why its readers check for null.
     */
    public List<HomeData> mHomeDataList = new ArrayList<>();
    public List<RoomData> mRoomDataList = new ArrayList<>();
    /**
     * Starts as an empty HomeData instead of null, and showHomeList replaces it with the home
     * flagged as current.
     */
    public HomeData mCurrentHome = new HomeData();
    /**
     * Null means no room chosen; it is cleared whenever a different home is picked, since rooms
     * belong to one home.
     */
    public RoomData mCurrentRoom;

    /**
     * Builds a list of home or room names, passes the current selection's name to the adapter, and
     * shows a bottom dialog; the tapped name is matched back to its model by name, so with
     * duplicate names the first match wins.
     */
    private void chooseHomeOrRoom(boolean isHomeChoose){
        final List<String> selectList = new ArrayList<>();
        String selectModelName = "";
        String title = "";
        if (isHomeChoose){
            for (HomeData model: mHomeDataList){
                selectList.add(model.getName());
            }
            selectModelName = mCurrentHome.getName();
            title = getResources().getString(R.string.choose_family);
        }else {

            if (mRoomDataList != null){
                for (RoomData model: mRoomDataList){
                    selectList.add(model.getName());
                }
            }
            if (mCurrentRoom != null){
                selectModelName = mCurrentRoom.getName();
            }else {
                selectModelName = "";
            }
            title = getResources().getString(R.string.room);
        }
        HomeDialogAdapter homeDialogAdapter = new HomeDialogAdapter(selectList, this, selectModelName);
        // Copied into finals so the anonymous listeners below can capture them.
        final boolean isHome = isHomeChoose;
        final String titleFinish = title;
        LinkBottomHomeDialog.Builder dialog = new LinkBottomHomeDialog.Builder(this, homeDialogAdapter)
                .setListSize(selectList.size())
                .setDeleteListener(new LinkBottomHomeDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setOnItemClickListener(new LinkBottomHomeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertDialog dialog, String content, int position) {
                        String homeName = selectList.get(position);

                        if (isHome){
                            for (HomeData model : mHomeDataList){
                                if (model.getName().equals(homeName)){
                                    // Picking the already selected home changes nothing; a
                                    // different home becomes current, the room is cleared, its
                                    // label reset, and the new home's rooms are requested.
                                    if (!mCurrentHome.getName().equals(homeName)){
                                        mCurrentHome = model;
                                        mCurrentRoom = null;
                                        mHomeNameText.setText(homeName);
                                        mRoomNameText.setText(getResources().getString(R.string.choose_room));
                                        mPresenter.queryRoomListFromHomeId(mCurrentHome.getHomeId(), false);
                                    }
                                    break;
                                }
                            }
                        }else {
                            for (RoomData model : mRoomDataList){
                                if (model.getName().equals(homeName)){
                                    // An over-full room leaves the previous room choice in place
                                    // and only shows a toast.
                                    if (model.getDeviceCnt() > MAX_DEVICE_NUM){
                                        LinkToast.makeText(DeployDeviceGuideSuccessActivity.this ,getResources().getString(R.string.device_group_addamaximum)).show();
                                    }else {
                                        mCurrentRoom = model;
                                        mRoomNameText.setText(homeName);
                                    }
                                    break;
                                }
                            }
                        }
                        // The dialog closes in every case, including when a room was rejected.
                        dialog.dismiss();
                    }
                }).setTitle(titleFinish);

        dialog.create().show(dialog, new WeakReference<>(this));
    }

    /**
     * Returns true for a null, finishing or destroyed activity; isDestroyed exists only from API
     * 17, so older devices rely on isFinishing alone. The presenter callbacks use this before
     * touching any views.
     */
    public static boolean isDestroy(Activity activity){
        return activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Prefills the rename dialog with the nickname, or the product name when no nickname is set;
     * mCurrentDevice must be non-null, which onClick ensures.
     */
    private void setDeviceName(){
        String nickname = "";
        if (TextUtils.isEmpty(mCurrentDevice.getNickName())){
            nickname = mCurrentDevice.getProductName();
        }else {
            nickname = mCurrentDevice.getNickName();
        }

        LinkAlertDialog dialogBuilder = new LinkAlertDialog.Builder(this)
                //提示框标题
                .setTitle(getResources().getString(R.string.home_remrk_name))
                //提示输入框的hint
                .setInputHint("")
                //提示输入框输入类型
                .setType(2)
                //提示框取消按钮文字
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                //提示框确认按钮文字
                .setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        String newName = dialog.getInputText();
                        // Empty input keeps the dialog open with a toast; otherwise the dialog
                        // closes and the presenter renames the device, reporting back through
                        // updateDeviceName.
                        if (TextUtils.isEmpty(newName)) {
                            LinkToast.makeText(DeployDeviceGuideSuccessActivity.this, getResources().getString(R.string.scene_input_cannot_be_empty))
                                    .setGravity(Gravity.CENTER)
                                    .show();
                        } else {
                            dialog.dismiss();
                            mPresenter.resetDeviceName(mIotId, newName);
                        }
                    }
                })
                .setInput(nickname)
                .create();
        EditText editText = dialogBuilder.getInputEt();
        // setFilters replaces any filters the dialog set, so the input is capped at 60 characters
        // and passed through the two helper filters only.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(60), EditInputHelper.getInputFilterProhibitEmoji(), EditInputHelper.getInputFilterProhibitSP()};
        editText.setFilters(inputFilters);
        dialogBuilder.show();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void initDeviceEvent() {
        mDeviceImg = findViewById(R.id.iv_device_img);
        mDeviceNameText = findViewById(R.id.tv_device_name);

        mDeviceAddHome = findViewById(R.id.ll_home);
        mDeviceAddRoom = findViewById(R.id.ll_room);
        mDeviceOk = findViewById(R.id.btn_ok);
        mHomeNameText = findViewById(R.id.tv_home_name);
        mRoomNameText = findViewById(R.id.tv_room_name);

        mDeviceNameEditImg = findViewById(R.id.iv_edit);

        mChooseHomeImg = findViewById(R.id.iv_home_choose);
        mChooseRoomImg = findViewById(R.id.iv_room_choose);

        mDeviceNameLl = findViewById(R.id.ll_device_name);
        mIotId = getIntent().getExtras().getString(IOTID);
        mPK = getIntent().getExtras().getString(PK);
        mDn = getIntent().getExtras().getString(DN);

        mDevicePageRouterUrl = getIntent().getExtras().getString(DEVICEPAGEROUTERURL);
        mPresenter = new DeployDeviceGuideSuccessPresenter(this);
        if (!TextUtils.isEmpty(mIotId)){
            mPresenter.queryDeviceInfoFromIotId(mIotId);
        }
        mPresenter.queryHomeList();

        mDeviceAddHome.setOnClickListener(this);
        mDeviceAddRoom.setOnClickListener(this);
        mDeviceOk.setOnClickListener(this);
        mDeviceNameLl.setOnClickListener(this);

        // The name view uses the icon font so the iconfont string appended after the name in
        // showDeviceInfo and updateDeviceName draws as a glyph.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "bundle_configs/iconfont.ttf");
        mDeviceNameText.setTypeface(typeface);

        // setImageTintList needs API 21, so older devices show the arrows untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mChooseRoomImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_title)));
            mChooseHomeImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_title)));
        }

        // Reads the colour resource as a string, keeps its last six hex digits and prefixes "#33",
        // giving the same colour at low alpha; for example "#ff1f80e0" becomes "#331f80e0". A
        // missing background or an unparsable string is caught and only logged.
        try {
            String titleColorString = getResources().getString(R.color.color_custom_device_add_title);
            if (titleColorString != null && titleColorString.length() >= 6) {
                String realColor = titleColorString.substring(titleColorString.length() - 6, titleColorString.length());
                titleColorString = "#33" + realColor;
            }
            mDeviceAddHome.getBackground().setColorFilter(Color.parseColor(titleColorString), PorterDuff.Mode.ADD);
            mDeviceAddRoom.getBackground().setColorFilter(Color.parseColor(titleColorString), PorterDuff.Mode.ADD);
        } catch (Exception e) {
            ILog.e(TAG, "set background color is error");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_home){
            if (mHomeDataList.size() > 1){
                chooseHomeOrRoom(true);
            }
        }else if (v.getId() == R.id.ll_room){
            if (mRoomDataList != null && mRoomDataList.size() > 0){
                chooseHomeOrRoom(false);
            }
        }else if (v.getId() == R.id.ll_device_name){
            if (mCurrentDevice != null){
                setDeviceName();
            }
        }else if (v.getId() == R.id.btn_ok){
            // When the chosen home is the account's current home and no room was picked, there is
            // nothing to move, so the device page opens directly.
            if (mHomeDataList != null && mCurrentHome != null){
                for (HomeData model : mHomeDataList){
                    if (model.isCurrentHome() && model.getHomeId().equals(mCurrentHome.getHomeId()) && mCurrentRoom == null){
                        openDeviceFrame();
                        return;
                    }
                }
                // With device details loaded, the home and room (null when none was picked) go to
                // the presenter, with the iotId falling back to the one from the details; without
                // details no update is sent and the device page opens.
                if (mCurrentDevice != null){
                    String iotId = mIotId;
                    if (TextUtils.isEmpty(iotId) && mCurrentDevice != null){
                        iotId = mCurrentDevice.getIotId();
                    }

                    if (mCurrentRoom != null){
                        mPresenter.updateDeviceHomeInfo(iotId, mCurrentHome.getHomeId(), mCurrentRoom.getRoomId());
                    }else {
                        mPresenter.updateDeviceHomeInfo(iotId, mCurrentHome.getHomeId(), null);
                    }
                }else {
                    openDeviceFrame();
                }
            }else {
                openDeviceFrame();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window, rather than resizing it, when the keyboard opens for the
        // rename dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.device_add_sdk_deploy_guide_success_activity);
        initAppBar(false);
        // Must run after setContentView, because it looks up views in that layout.
        initDeviceEvent();
    }

    @Override
    public void openDeviceFrame() {
        if (isDestroy(this)) {
            return;
        }

        String pk = mPK;
        String iotId = mIotId;
        String dn = mDn;
        DeviceInfoQueryApi.Response _deviceInfo = mCurrentDevice;
        if (_deviceInfo != null) {
            if (TextUtils.isEmpty(pk)) {
                pk = _deviceInfo.getProductKey();
            }
            if (TextUtils.isEmpty(iotId)) {
                iotId = _deviceInfo.getIotId();
            }
            if (TextUtils.isEmpty(dn)) {
                dn = _deviceInfo.getDeviceName();
            }
        }
        if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(iotId)) {
            if (TextUtils.isEmpty(mDevicePageRouterUrl)) {
                mPresenter.openDeviceFrame(pk, iotId, new WeakReference<>((Activity) this));
            } else {
                if (!TextUtils.isEmpty(dn)) {
                    Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation", Uri.parse("https://com.aliyun.iot.ilop/" + mDevicePageRouterUrl.toLowerCase()));
                    intent.putExtra("iotId", iotId);
                    intent.putExtra("iotTitle", dn);
                    intent.putExtra("productKey", pk);
                    ALog.d(TAG, "+-->startActivity iotId:" + iotId + " dn:" + dn + " intent:" + intent);
                    startActivity(intent);
                }
            }
        }
        finish();
    }

    @Override
    public void showDeviceInfo(final DeviceInfoQueryApi.Response deviceInfo) {
        if (isDestroy(this)) {
            return;
        }
        mCurrentDevice = deviceInfo;
        String name = "";
        if (TextUtils.isEmpty(deviceInfo.getNickName())){
            name = deviceInfo.getProductName();
        }else {
            name = deviceInfo.getNickName();
        }

        final String finalName = name;
        if (!TextUtils.isEmpty(finalName)){
            mDeviceNameText.setText(finalName + "  " + getResources().getString(R.string.iconfont));
            mDeviceNameEditImg.setVisibility(View.GONE);
            // Posted so it runs after layout: if the last line is ellipsized the glyph would be
            // cut off, so the plain name is shown and the separate edit image appears instead.
            mDeviceNameText.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceNameText != null && mDeviceNameText.getLayout() != null && mDeviceNameText.getLayout().getEllipsisCount(mDeviceNameText.getLineCount()-1) > 0) {
                        mDeviceNameText.setText(finalName);
                        mDeviceNameEditImg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // The product image is preferred and the category image is the fallback; with neither, no
        // load is made and the view keeps its current image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default);
        String iconUrl = null;
        if (!TextUtils.isEmpty(deviceInfo.getProductImage())) {
            iconUrl = deviceInfo.getProductImage();
        } else if (!TextUtils.isEmpty(deviceInfo.getCategoryImage())) {
            iconUrl = deviceInfo.getCategoryImage();
        }

        if (iconUrl != null) {
            Glide.with(mDeviceImg.getContext())
                    .load(iconUrl)
                    .apply(options)
                    .into(mDeviceImg);
        }
    }

    @Override
    public void showError(String message, String code) {

    }

    @Override
    public void showHomeList(List<HomeData> homeList) {
        if (isDestroy(this)) {
            return;
        }
        mHomeDataList = homeList;
        if (mHomeDataList.size() > 1){
            mChooseHomeImg.setVisibility(View.VISIBLE);
        }else {
            mChooseHomeImg.setVisibility(View.GONE);
        }

        for (HomeData model : homeList){
            if (model.isCurrentHome()){
                mCurrentHome = model;
                mHomeNameText.setText(model.getName());
            }
        }
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showRoomList(List<RoomData> roomList) {
        if (isDestroy(this)) {
            return;
        }
        mRoomDataList = roomList;
        if (mRoomDataList != null && mRoomDataList.size() != 0){
            mChooseRoomImg.setVisibility(View.VISIBLE);
        }else {
            mChooseRoomImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDeviceName(final String newNickName) {
        if (isDestroy(this)) {
            return;
        }
        if (!TextUtils.isEmpty(newNickName)){
            mCurrentDevice.setNickName(newNickName);
            mDeviceNameText.setText(newNickName + "  " + getResources().getString(R.string.iconfont));
            mDeviceNameEditImg.setVisibility(View.GONE);
            mDeviceNameText.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceNameText != null && mDeviceNameText.getLayout() != null && mDeviceNameText.getLayout().getEllipsisCount(mDeviceNameText.getLineCount()-1) > 0) {
                        mDeviceNameText.setText(newNickName);
                        mDeviceNameEditImg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
