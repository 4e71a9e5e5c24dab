/*
 * After devices are bound, this activity lets the user review them, rename them, choose a home and
 * a room, and optionally set up a device group before confirming. It reads the bound iot ids from
 * the launching intent and asks the presenter for device details and the home list. The presenter
 * answers through the view callbacks, which fill the shared fields mDeviceList,
 * mAddDeviceDataList, mCurrentHome and mCurrentRoom. The rename and add-group pages are opened
 * with request codes, and onActivityResult merges what they return. The OK button uses the current
 * state either to create a group in the app's current home or to move the devices to another home
 * or room through the presenter.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.contract.DeployDeviceGroupGuideSuccessPresenter;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.contract.IDeployDeviceGroupGuideContract;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter.DeviceNameDialogAdapter;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter.HomeDialogAdapter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.utils.EditInputHelper;
import com.aliyun.iot.utils.PluginUnitUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class DeployDeviceGroupGuideSuccessActivity extends BaseActivity implements IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuideView, View.OnClickListener {

    public final String TAG = "DeployDeviceGroupGuideSuccessActivity";
    /**
     * Key of the intent extra that holds the bound devices' iot ids as an ArrayList of String.
     * initEvent reads it.
     */
    public final String DEVICE_BIND_SUCCESS = "DEVICE_BIND_SUCCESS";
    /**
     * Room capacity rule used by the room picker: the room's existing device count plus the size
     * of mDeviceList must not exceed this value.
     */
    public final int MAX_DEVICE_NUM = 100; //当前支持空间下最大设备数量
    /**
     * openAddDeviceGroup shows a toast instead of opening the add-group page when the home's group
     * count is at or above this value.
     */
    public final int MAX_GROUP_NUM = 20; //当前支持的最大分组数量
    /**
     * Request code for the batch-rename page. onActivityResult acts on it only when it comes with
     * result code 200 and non-null data.
     */
    public final int RESETNAMECODE = 1001;
    /**
     * Request code for the add-group page. Its result replaces the group name and both add and
     * not-add lists.
     */
    public final int ADDGROUPCODE = 1002;
    public IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuidePresenter mPresenter;

    public TextView mDeviceNumText; //显示添加的数量
    public ImageView mDeviceImg; //显示设备的图片
    public TextView mDeviceNameText; //显示设备的名字
    public LinearLayout mDeviceGroup; //显示分组区域的ll
    public TextView mDeviceGroupNameText; //显示分组名称
    public LinearLayout mDeviceHome; //显示home区域的ll
    public TextView mDeviceHomeNameText; //显示家庭区域的
    public LinearLayout mDeviceRoom; //显示room区域的ll
    public TextView mDeviceRoomNameText; //显示room区域的
    public Button mDeviceOk; //显示ok按钮
    public ImageView mDeviceNameEditImg; //编辑图标
    public ImageView mChooseHomeImg; //选择家庭
    public ImageView mChooseRoomImg; //选择房间
    public LinearLayout mDeviceNameLl;
    public ImageView mChooseGroupImg; //选择组
    /**
     * Replaced as a whole by showHomeList. Its order sets the order of names in the home picker.
     */
    public List<HomeData> mHomeDataList = new ArrayList<>();
    /**
     * Replaced as a whole by showRoomList when the presenter loads the rooms of a home.
     */
    public List<RoomData> mRoomDataList = new ArrayList<>();
    public List<String> mIotIdList = new ArrayList<>();

    /**
     * Null until showHomeList finds a home flagged as current. After that only the home picker
     * changes it.
     */
    public HomeData mCurrentHome;
    /**
     * Null means no room is chosen. It is cleared whenever a different home is picked, because the
     * old room belongs to the old home.
     */
    public RoomData mCurrentRoom;
    /**
     * Every device that was just bound, in presenter order. Index 0 is the device shown in the
     * header, and naming suffixes are taken from positions in this list.
     */
    public List<DeviceInfoQueryApi.Response> mDeviceList = new ArrayList<>(); //显示设备信息
    /**
     * At first this is the same list object as mDeviceList (see setDeviceListData). The add-group
     * page's result replaces it.
     */
    public List<DeviceInfoQueryApi.Response> mAddDeviceDataList = new ArrayList<>(); //将要加入分组的数据
    public List<DeviceInfoQueryApi.Response> mNotAddDeviceDataList = new ArrayList<>(); //将不要加入分组的数据
    /**
     * An empty value means no group has been configured. OK creates a group in the current home
     * only when this is non-empty.
     */
    public String mDeviceGroupName = ""; //设备分组名称
    /**
     * Display names for the one-by-one rename dialog. Each position matches the same position in
     * mDeviceList, which updateDeviceName relies on.
     */
    public List<String> mDeviceNameList = new ArrayList<>();
    public DeviceNameDialogAdapter mDeviceNameDialogAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initEvent looks up views by id.
        setContentView(R.layout.device_add_sdk_deploy_group_guide_success_activity);
        initAppBar(false);
        initEvent();
    }

    /**
     * 初始化事件
     */
    @Override
    public void initEvent() {
        mDeviceNumText = (TextView) findViewById(R.id.tv_device_num);
        mDeviceImg = (ImageView) findViewById(R.id.iv_device_img);
        mDeviceNameText = (TextView) findViewById(R.id.tv_device_name);
        mDeviceGroup = (LinearLayout) findViewById(R.id.ll_group);
        mDeviceGroupNameText = (TextView) findViewById(R.id.tv_group_name);
        mDeviceHome = (LinearLayout) findViewById(R.id.ll_home);
        mDeviceHomeNameText = (TextView) findViewById(R.id.tv_home_name);
        mDeviceRoom = (LinearLayout) findViewById(R.id.ll_room);
        mDeviceRoomNameText = (TextView) findViewById(R.id.tv_room_name);
        mDeviceOk = (Button) findViewById(R.id.btn_ok);
        mDeviceNameEditImg = (ImageView) findViewById(R.id.iv_edit);
        mChooseHomeImg = (ImageView) findViewById(R.id.iv_home_choose);
        mChooseRoomImg = (ImageView) findViewById(R.id.iv_room_choose);
        mDeviceNameLl = (LinearLayout)findViewById(R.id.ll_device_name);
        mChooseGroupImg = (ImageView) findViewById(R.id.iv_group_choose);

        // A missing extra yields a null list. The check below swaps it for an empty list, so the
        // presenter query and the count text always get a list.
        Bundle bundle = getIntent().getExtras();
        mIotIdList = bundle.getStringArrayList(DEVICE_BIND_SUCCESS);
        // The presenter holds this view and reports results through showDeviceInfo,
        // setDeviceListData, showHomeList and the other callbacks.
        mPresenter = new DeployDeviceGroupGuideSuccessPresenter(this);
        if (mIotIdList == null){
            mIotIdList = new ArrayList<>();
        }
        mPresenter.queryDeviceInfos(mIotIdList); //查询设备列表
        mPresenter.queryHomeList();

        if (mIotIdList == null){
            mDeviceNumText.setText(getString(R.string.devices_added_num, 0));
        }else {
            mDeviceNumText.setText(getString(R.string.devices_added_num, mIotIdList.size()));
        }

        mDeviceNameLl.setOnClickListener(this);
        mDeviceGroup.setOnClickListener(this);
        mDeviceHome.setOnClickListener(this);
        mDeviceRoom.setOnClickListener(this);
        mDeviceOk.setOnClickListener(this);

        //使用iconfont字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), "bundle_configs/iconfont.ttf");
        mDeviceNameText.setTypeface(typeface);

        // setImageTintList is only available from API 21, so older devices keep the arrow icons
        // untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mChooseRoomImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_title)));
            mChooseGroupImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_title)));
            mChooseHomeImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_device_add_title)));
        }

        try {
            // The color resource is read as its string form, for example "#FF1A2B3C". Only the
            // last six hex digits are kept and alpha 33 is put in front, giving "#331A2B3C". The
            // rows then get a translucent version of the title color. A string shorter than six
            // characters is parsed unchanged, and any parse or drawable error is only logged.
            String color = getResources().getString(R.color.color_custom_device_add_title);
            if (color!= null && color.length() >= 6){
                color = color.substring(color.length() - 6, color.length());
                color = "#33"+color;
            }
            mDeviceHome.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.ADD);
            mDeviceRoom.getBackground().setColorFilter(Color.parseColor(color),PorterDuff.Mode.ADD);
            mDeviceGroup.getBackground().setColorFilter(Color.parseColor(color),PorterDuff.Mode.ADD);
        }catch (Exception e){
            ILog.e(TAG,"set background color is error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESETNAMECODE && resultCode == 200 && data != null){
            final String reSetName = data.getStringExtra("NICKNAME");
            // Every device gets the same base name plus a position suffix. For a base name "Lamp",
            // index 0 becomes "Lamp - 01", index 8 becomes "Lamp - 09" and index 9 becomes "Lamp -
            // 10". The i < 9 test zero-pads the first nine.
            for (int i = 0; i < mDeviceList.size(); i++){
                DeviceInfoQueryApi.Response response = mDeviceList.get(i);
                if (i < 9){
                    response.setNickName(reSetName + " - 0" + (i + 1));
                }else {
                    response.setNickName(reSetName + " - " + (i + 1));
                }

            }
            // The header shows the first device, so this step expects mDeviceList to hold at least
            // one entry.
            final String deviceName = mDeviceList.get(0).getNickName();
            if (!TextUtils.isEmpty(deviceName)){
                mDeviceNameText.setText(deviceName+"  "+getResources().getString(R.string.iconfont));
                mDeviceNameEditImg.setVisibility(View.GONE);
                // The line count and ellipsis are known only after layout, so the check is posted.
                // If the last line is cut off, the inline glyph is dropped and the separate edit
                // image is shown instead.
                mDeviceNameText.post(new Runnable() {
                    @Override
                    public void run() {
                        int linecount = mDeviceNameText.getLineCount();
                        Layout layout = mDeviceNameText.getLayout();
                        int ellipsisCount = layout.getEllipsisCount(linecount -1);
                        if (ellipsisCount > 0) {
                            mDeviceNameText.setText(deviceName);
                            mDeviceNameEditImg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }else if (requestCode == ADDGROUPCODE && resultCode == 200 && data != null){
            // Only the group selection is replaced. mDeviceList is left as it is, so OK still
            // moves every bound device.
            mDeviceGroupName = data.getStringExtra("GROUPNAME");
            mAddDeviceDataList = data.getParcelableArrayListExtra("ADDDEVICEDATALIST");
            mNotAddDeviceDataList = data.getParcelableArrayListExtra("NOTADDDEVICEDATALIST");
            mDeviceGroupNameText.setText(mDeviceGroupName);
        }
    }

    /**
     * 选择家庭/房间 弹框
     * @param isHomeOrRoom true 选择家庭, false 选择房间
     */
    private void chooseHomeOrRoom(boolean isHomeOrRoom) {
        final List<String> nameList = new ArrayList<>();
        String defaultName;
        String title;
        if (isHomeOrRoom) {
            for (HomeData homeData : mHomeDataList) {
                nameList.add(homeData.getName());
            }
            // mCurrentHome must already be set here. onClick only opens the home picker when more
            // than one home is loaded.
            defaultName = mCurrentHome.getName();
            title = getResources().getString(R.string.choose_family);
        } else {
            for (RoomData roomData : mRoomDataList) {
                nameList.add(roomData.getName());
            }
            defaultName = mCurrentRoom == null ? "" : mCurrentRoom.getName();
            title = getResources().getString(R.string.room);
        }
        final HomeDialogAdapter adapter = new HomeDialogAdapter(nameList, this, defaultName);
        LinkBottomHomeDialog.Builder builder = new LinkBottomHomeDialog.Builder(this, adapter)
                .setListSize(nameList.size())
                .setDeleteListener(new LinkBottomHomeDialog.OnClickListener() {
                    @Override
                    public void onClick(final AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                }).setOnItemClickListener(new LinkBottomHomeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertDialog dialog, String text, int position) {
                        // position indexes nameList, which was built from the model list in the
                        // same order when the dialog was opened.
                        String name = nameList.get(position);
                        if (isHomeOrRoom) {
                            for (final HomeData homeData : mHomeDataList) {
                                if (homeData.getName().equals(name)) {
                                    // Picking the home that is already selected does nothing. A
                                    // different home clears the room, resets its label to the
                                    // prompt and asks the presenter for that home's rooms.
                                    if (!mCurrentHome.getName().equals(name)) {
                                        mCurrentHome = homeData;
                                        mCurrentRoom = null;

                                        mDeviceHomeNameText.setText(name);
                                        mDeviceRoomNameText.setText(getResources().getString(R.string.choose_room));
                                        mPresenter.queryRoomListFromHomeId(mCurrentHome.getHomeId(), false);
                                    }
                                    break;
                                }
                            }
                        } else {
                            for (RoomData roomData : mRoomDataList) {
                                if (roomData.getName().equals(name)) {
                                    // For example, a room that already has 95 devices, plus 6 new
                                    // devices, gives 101, which is more than 100. A toast is shown
                                    // and the previous room stays selected.
                                    if (roomData.getDeviceCnt() + mDeviceList.size() > MAX_DEVICE_NUM) {
                                        LinkToast.makeText(DeployDeviceGroupGuideSuccessActivity.this, getResources().getString(R.string.device_group_addamaximum)).show();
                                    } else {
                                        mCurrentRoom = roomData;
                                        mDeviceRoomNameText.setText(name);
                                    }
                                    break;
                                }
                            }
                        }
                        // Both branches dismiss the dialog, including after a rejected room.
                        dialog.dismiss();
                    }
                }).setTitle(title);
        LinkBottomHomeDialog dialog = builder.create();
        dialog.show(builder, new WeakReference<Activity>(this));
    }

    @Override
    public void showDeviceInfo(DeviceInfoQueryApi.Response deviceInfoQueryResponse) {
        // The nickname is preferred and the product name is the fallback. The result is cut to 55
        // characters before display.
        String deviceName = "";
        if (TextUtils.isEmpty(deviceInfoQueryResponse.getNickName())){
            deviceName = deviceInfoQueryResponse.getProductName();
        }else {
            deviceName = deviceInfoQueryResponse.getNickName();
        }

        if (!TextUtils.isEmpty(deviceName)){
            if (deviceName.length() > 55) {
                deviceName = deviceName.substring(0, 55);
            }
            // Same layout as after a rename: the name is followed by the inline glyph, and the
            // posted check swaps to the separate edit image if the text gets ellipsized.
            mDeviceNameText.setText(deviceName + "  " + getResources().getString(R.string.iconfont));
            mDeviceNameEditImg.setVisibility(View.GONE);
            final String finalDeviceName = deviceName;
            mDeviceNameText.post(new Runnable() {
                @Override
                public void run() {
                    int linecount = mDeviceNameText.getLineCount();
                    Layout layout = mDeviceNameText.getLayout();
                    int ellipsisCount = layout.getEllipsisCount(linecount - 1);
                    if (ellipsisCount > 0) {
                        mDeviceNameText.setText(finalDeviceName);
                        mDeviceNameEditImg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default);
        // The product image is preferred and the category image is the fallback. If neither is
        // present, Glide is not called and the ImageView keeps whatever the layout gave it.
        String imgUrl = null;
        if (!TextUtils.isEmpty(deviceInfoQueryResponse.getProductImage())) {
            imgUrl = deviceInfoQueryResponse.getProductImage();
        } else if (!TextUtils.isEmpty(deviceInfoQueryResponse.getCategoryImage())) {
            imgUrl = deviceInfoQueryResponse.getCategoryImage();
        }
        if (imgUrl != null) {
            Glide.with(mDeviceImg.getContext()).load(imgUrl).apply(options).into(mDeviceImg);
        }
    }

    @Override
    public void showHomeList(List<HomeData> homeModels) {
        mHomeDataList = homeModels;
        // The home arrow appears only when there are at least two homes. This matches onClick,
        // which opens the picker only in that case.
        if (mHomeDataList.size() > 1){
            mChooseHomeImg.setVisibility(View.VISIBLE);
        }else {
            mChooseHomeImg.setVisibility(View.GONE);
        }
        if (homeModels != null){
            for (HomeData homeDataItem : homeModels){
                // If more than one home is flagged as current, the last one in the list wins.
                if (homeDataItem.isCurrentHome()){ //默认显示在当前家庭下。使用家庭id进行显示
                    mCurrentHome = homeDataItem;
                    mDeviceHomeNameText.setText(homeDataItem.getName());
                }
            }
        }
    }

    @Override
    public void showRoomList(List<RoomData> roomDataList) {
        mRoomDataList = roomDataList;
        // With no rooms the arrow is hidden, and onClick ignores taps on the room row.
        if (roomDataList == null || roomDataList.size() == 0){
            mChooseRoomImg.setVisibility(View.GONE);
        }else {
            mChooseRoomImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openHome() {
        Router.getInstance().toUrl(this, "page/home");
        // Closes this page after routing to the home page.
        finish();
    }

    @Override
    public void openAddDeviceGroup(int deviceGroupNum) {
        if (deviceGroupNum >= MAX_GROUP_NUM){
            LinkToast.makeText(DeployDeviceGroupGuideSuccessActivity.this, getResources().getString(R.string.device_group_addup)).setGravity(Gravity.CENTER).show();
        }else {
            if (mAddDeviceDataList != null && mAddDeviceDataList.size() > 0){
                Bundle bundle = new Bundle();
                // These casts only succeed if both lists are ArrayList instances at run time.
                bundle.putParcelableArrayList("ADDDEVICEDATALIST" , (ArrayList)mAddDeviceDataList);
                bundle.putParcelableArrayList("NOTADDDEVICEDATALIST", (ArrayList)mNotAddDeviceDataList);
                if (!TextUtils.isEmpty(mDeviceGroupName)){
                    bundle.putString("GROUPNAME", mDeviceGroupName);
                }else {
                    String deviceName = TextUtils.isEmpty(mAddDeviceDataList.get(0).getNickName()) ? mAddDeviceDataList.get(0).getProductName() : mAddDeviceDataList.get(0).getNickName();
                    bundle.putString("GROUPNAME", String.format(AApplication.getInstance().getResources().getString(R.string.device_group_suffix), deviceName));

                }
                // The add-group page answers in onActivityResult under ADDGROUPCODE.
                PluginUnitUtils.OpenPluginUnit(DeployDeviceGroupGuideSuccessActivity.this, "https://com.aliyun.iot.ilop/page/device/group/deploy/addgroup", ADDGROUPCODE, bundle);
            }
        }
    }

    @Override
    public void setDeviceListData(List<DeviceInfoQueryApi.Response> deviceInfoQueryResponseList) { //默认将要加入分组的为全部设备
        // Both fields point to the same list object. By default every device is to be grouped, and
        // a nickname change on an element is visible through both fields.
        mDeviceList = deviceInfoQueryResponseList;
        mAddDeviceDataList = deviceInfoQueryResponseList;
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id. The home, room and group rows act only when their data has
        // loaded.
        if (v.getId() == R.id.ll_device_name){
            resetDeviceNameListDialog();
        }else if (v.getId() == R.id.ll_home){
            if (mHomeDataList.size() > 1){
                chooseHomeOrRoom(true);
            }
        }else if (v.getId() == R.id.ll_group){
            if (mCurrentHome != null){
                mPresenter.queryDeviceGroupNum(mCurrentHome.getHomeId());
            }
        }else if (v.getId() == R.id.ll_room){
            if (mRoomDataList != null && mRoomDataList.size() > 0)
                chooseHomeOrRoom(false);
        }else if (v.getId() == R.id.btn_ok){
            // ishomelow becomes true when the selected home is the app's current home and no room
            // is chosen. In that case the devices are not moved. A group is created only when more
            // than one device is selected and a group name is set; otherwise the page simply goes
            // home. For example, with current home A, A selected, no room, three devices and group
            // "G", addDeviceGroup is called. Selecting home B leaves ishomelow false, so
            // updateDeviceHomeInfo moves the devices to B.
            boolean ishomelow = false;
            for (HomeData homeData : mHomeDataList){
                if (homeData.isCurrentHome()){ //默认显示在当前家庭下。使用家庭id进行显示
                    if (homeData.getHomeId().equals(mCurrentHome.getHomeId()) && mCurrentRoom == null){
                        ishomelow = true;
                        if (mAddDeviceDataList != null && mAddDeviceDataList.size() > 1 && !TextUtils.isEmpty(mDeviceGroupName)){
                            mPresenter.addDeviceGroup(false,mAddDeviceDataList, mDeviceGroupName, mCurrentHome.getHomeId()); //添加设备分组
                        }else {
                            openHome();
                        }
                        break;
                    }
                }
            }
            if (!ishomelow && mCurrentHome != null){
                // A null room id asks the presenter to move the devices to the home without a
                // room. The group list and name are passed along so the presenter can handle
                // grouping after the move.
                if (mCurrentRoom != null){ //转移到其他房间
                    mPresenter.updateDeviceHomeInfo(mDeviceList, mCurrentHome.getHomeId(), mCurrentRoom.getRoomId(), mAddDeviceDataList, mDeviceGroupName); //转移到某个房间
                }else {
                    mPresenter.updateDeviceHomeInfo(mDeviceList, mCurrentHome.getHomeId(), null, mAddDeviceDataList, mDeviceGroupName);

                }
            }
        }
    }

    @Override
    public void showError(String errorCode, String errorMsg) {
        // Any exception raised while showing the toast is swallowed, so a failing toast cannot
        // break the presenter callback.
        try {
            LinkToast.makeText(DeployDeviceGroupGuideSuccessActivity.this, errorMsg).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void showMessage(String message) {
        try {
            LinkToast.makeText(DeployDeviceGroupGuideSuccessActivity.this, message).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void showLoading() {
        // The loading indicator is tinted with the action color. hideLoading dismisses it for this
        // same activity.
        LoadingCompact.showLoading(DeployDeviceGroupGuideSuccessActivity.this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {

        LoadingCompact.dismissLoading(DeployDeviceGroupGuideSuccessActivity.this, true);
    }

    /**
     * 名字的修改/推荐的名字
     */
    private void resetDeviceNameListDialog(){
        new LinkBottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.mine_please_selectA))
                .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override public void onClick(LinkBottomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .addItem(getResources().getString(R.string.rename_batch), ContextCompat.getColor(DeployDeviceGroupGuideSuccessActivity.this, R.color.color_custom_action) ,new LinkBottomDialog.OnItemClickListener() {
                    @Override public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                        Bundle bundle = new Bundle();
                        // The full device list is passed, so the batch page renames every bound
                        // device and not only the group selection.
                        bundle.putParcelableArrayList("DEVICELIST", (ArrayList)mDeviceList);
                        PluginUnitUtils.OpenPluginUnit(DeployDeviceGroupGuideSuccessActivity.this, "https://com.aliyun.iot.ilop/page/device/group/deploy/batchname", RESETNAMECODE, bundle);
                        dialog.dismiss();
                    }
                })
                .addItem(getResources().getString(R.string.rename_onebyone), ContextCompat.getColor(DeployDeviceGroupGuideSuccessActivity.this, R.color.color_custom_action),new LinkBottomDialog.OnItemClickListener() {
                    @Override public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                       resetDeviceOneByOne();
                       dialog.dismiss();
                    }
                })
                .setNegativeButtonColor(ContextCompat.getColor(DeployDeviceGroupGuideSuccessActivity.this, R.color.color_custom_action))
                .create().show();
    }

    private void resetDeviceOneByOne(){
        // The list is rebuilt on every open. A set nickname is shown unchanged. A blank nickname
        // is replaced by the product name, cut to 55 characters, plus the same position suffix
        // used for batch names, so index 0 shows "... - 01".
        mDeviceNameList = new ArrayList<>();
        for (int i = 0; i < mDeviceList.size(); i++){
            DeviceInfoQueryApi.Response response = mDeviceList.get(i);
            String deviceName = response.getNickName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = response.getProductName();
                if (!TextUtils.isEmpty(deviceName) && deviceName.length() > 55) {
                    deviceName = deviceName.substring(0, 55);
                }
                if (i < 9) {
                    deviceName = deviceName + " - 0" + (i + 1);
                } else {
                    deviceName = deviceName + " - " + (i + 1);
                }
            }
            mDeviceNameList.add(deviceName);
        }

        mDeviceNameDialogAdapter = new DeviceNameDialogAdapter(mDeviceNameList, this);
        LinkBottomHomeDialog.Builder builder = new LinkBottomHomeDialog.Builder(this, mDeviceNameDialogAdapter)
                .setListSize(mDeviceNameList.size())
                .setDeleteListener(new LinkBottomHomeDialog.OnClickListener() {
                    @Override
                    public void onClick(final AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                }).setOnItemClickListener(new LinkBottomHomeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlertDialog dialog, String text, int position) {
                        // The list dialog stays open while an item is edited, so updateDeviceName
                        // can refresh the visible row once the presenter confirms the rename.
                        setDeviceName(position);
                    }
                }).setTitle(getResources().getString(R.string.ali_sdk_openaccount_text_device_name));
        LinkBottomHomeDialog dialog = builder.create();
        dialog.show(builder, new WeakReference<Activity>(this));
    }

    /**
     * 设置设备名字
     * @param index 设备在列表中的位置
     */
    private void setDeviceName(final int index){
        // Positions outside mDeviceList are ignored.
        if (mDeviceList != null && mDeviceList.size() > index){
            final DeviceInfoQueryApi.Response response = mDeviceList.get(index);
            String deviceName = response.getNickName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = response.getProductName();
                if (!TextUtils.isEmpty(deviceName) && deviceName.length() > 55) {
                    deviceName = deviceName.substring(0, 55);
                }
                if (index < 9) {
                    deviceName = deviceName + " - 0" + (index + 1);
                } else {
                    deviceName = deviceName + " - " + (index + 1);
                }
            }

            LinkAlertDialog alertDialog = new LinkAlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.home_remrk_name))
                    .setInputHint("")
                    .setType(2)
                    .setNegativeButton(getResources().getString(R.string.component_cancel),
                            ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.component_save),
                            ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            // Empty input shows a toast and keeps the dialog open. Otherwise the
                            // presenter renames the device by iot id, and the index is passed back
                            // so updateDeviceName can update the same row.
                            String deviceName = dialog.getInputText();
                            if (TextUtils.isEmpty(deviceName)) {
                                LinkToast.makeText(DeployDeviceGroupGuideSuccessActivity.this,
                                        getResources().getString(R.string.scene_input_cannot_be_empty))
                                        .setGravity(Gravity.CENTER)
                                        .show();
                                return;
                            }
                            dialog.dismiss();
                            mPresenter.resetDeviceName(response.getIotId(), deviceName, index);
                        }
                    }).setInput(deviceName).create();
            // The filters go on the EditText of the built dialog: at most 60 characters, with the
            // EditInputHelper filters for emoji and special characters.
            InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(60), EditInputHelper.getInputFilterProhibitEmoji(), EditInputHelper.getInputFilterProhibitSP()};
            alertDialog.getInputEt().setFilters(inputFilters);
            alertDialog.show();
        }
    }

    /**
     * 更新设备名
     * @param deviceName 新的设备名
     * @param position 设备在列表中的位置
     */
    @Override
    public void updateDeviceName(String deviceName, int position){
        // This runs only after the one-by-one dialog has created the adapter and name list. The
        // row, the adapter and the model's nickname are updated together so they stay in step.
        if (mDeviceNameList != null && mDeviceNameList.size() > position && mDeviceNameDialogAdapter != null){
            mDeviceNameList.set(position, deviceName);
            mDeviceNameDialogAdapter.notifyDataSetChanged();
            mDeviceList.get(position).setNickName(deviceName);
            // Only position 0 is shown in the header, so only that rename refreshes it, using the
            // same ellipsis check as the other header updates.
            if (position == 0){
                if (!TextUtils.isEmpty(deviceName)) {
                    mDeviceNameText.setText(deviceName + "  " + getResources().getString(R.string.iconfont));
                    mDeviceNameEditImg.setVisibility(View.GONE);
                    final String finalDeviceName1 = deviceName;
                    mDeviceNameText.post(new Runnable() {
                        @Override
                        public void run() {
                            int linecount = mDeviceNameText.getLineCount();
                            Layout layout = mDeviceNameText.getLayout();
                            int ellipsisCount = layout.getEllipsisCount(linecount - 1);
                            if (ellipsisCount > 0) {
                                mDeviceNameText.setText(finalDeviceName1);
                                mDeviceNameEditImg.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

        }
    }
}
