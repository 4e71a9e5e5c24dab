/*
 * Bottom-sheet style screen shown after batch network setup that lets the user give all the newly
 * added devices one shared name. onCreate reads the device list from the intent and puts the first
 * device's nickname, or its product name, into the edit box. It also previews up to three numbered
 * names below the box and mirrors later edits into that preview. Tapping OK passes the list and
 * the typed name to the presenter. The contract's loading callbacks show progress, and
 * updateDeviceName returns the name to the caller as the activity result.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.contract.DeployDeviceGroupGuideSuccessPresenter;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.contract.IDeployDeviceGroupGuideContract;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.utils.EditInputHelper;

import java.util.ArrayList;
import java.util.List;

/**
 批量配网结束重命名界面
 */
public class DeviceBatchResetNameActivity extends BaseActivity implements IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuideView, View.OnClickListener{

    /**
     * Intent extra key for the parcelable device list that onCreate requires; NICKNAME is the
     * result extra key and RESULT_CODE the result code set by updateDeviceName.
     */
    public static final String DEVICELIST = "DEVICELIST";
    public static final String NICKNAME = "NICKNAME";
    public static final int RESULT_CODE = 200;

    public ImageView mCancleImg;
    public ImageView mOKImg;
    public EditText mDeviceNameEdit;
    public LinearLayout mDevice1;
    public TextView mDeviceName1;
    public LinearLayout mDevice2;
    public TextView mDeviceName2;
    public LinearLayout mDevice3;
    public TextView mDeviceName3;
    public TextView mDeviceEllipsis;
    public TextView mDeviceNum;

    /**
     * Loop limit used in onCreate; see the break there for the highest index actually passed to
     * setDevicenames.
     */
    public final int MAX_DEVICE_NUM = 4;
    /**
     * Replaced in onCreate by the list from the intent; the empty list only covers the time before
     * that.
     */
    public List<DeviceInfoQueryApi.Response> mDevices = new ArrayList<>();
    public IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuidePresenter mPresenter;

    /**
     * Renders the preview slot for position index, always using the first device's nickname as the
     * base name, or its product name when the nickname is empty. Slot 0 is the editable name, and
     * slots 1 and 2 get the fixed suffixes 02 and 03. Slot 3 stands for the last device and is
     * numbered with the list size, and any higher index only reveals the ellipsis.
     */
    private void setDevicenames(int index){
        if(mDevices.size()>0){
            String name;
            if (TextUtils.isEmpty(mDevices.get(0).getNickName())){
                name = mDevices.get(0).getProductName();
            }else{
                name = mDevices.get(0).getNickName();
            }

            switch (index){
                case 0:
                    mDeviceNameEdit.setText(name);
                    if (!TextUtils.isEmpty(name)){
                        // Puts the cursor after the prefilled text; skipped for an empty name so
                        // no selection is set.
                        mDeviceNameEdit.setSelection(name.length());
                    }
                    break;
                case 1:
                    mDevice1.setVisibility(View.VISIBLE);
                    mDeviceName1.setText(name+" - 02");
                    break;
                case 2:
                    mDevice2.setVisibility(View.VISIBLE);
                    mDeviceName2.setText(name+" - 03");
                    break;
                case 3:
                    mDevice3.setVisibility(View.VISIBLE);
                    // Pads single-digit counts to two digits: 7 devices give "name - 07", while 12
                    // give "name - 12".
                    if (mDevices.size()<10){
                        mDeviceName3.setText(name+" - 0"+mDevices.size());
                    }else{
                        mDeviceName3.setText(name+" - "+mDevices.size());
                    }
                    break;
                default:
                    mDeviceEllipsis.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Keeps the preview rows in step with the edit box, using the same suffixes as the switch
        // above, so the rows follow what the user types.
        mDeviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mDeviceName1.setText(mDeviceNameEdit.getText().toString()+" - 02");
                mDeviceName2.setText(mDeviceNameEdit.getText().toString()+" - 03");
                if (mDevices.size()<10){
                    mDeviceName3.setText(mDeviceNameEdit.getText().toString()+" - 0"+mDevices.size());
                }else{
                    mDeviceName3.setText(mDeviceNameEdit.getText().toString()+" - "+mDevices.size());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sizes the window as a sheet anchored to the bottom, full width and 93% of the display
        // height; on a 2000 px tall display that is 1860 px.
        final Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.93);
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        setContentView(R.layout.device_add_sdk_batch_reset_name_activity);
        setAppBarColorWhite();

        mCancleImg = (ImageView) findViewById(R.id.iv_cancle);
        mOKImg = (ImageView) findViewById(R.id.iv_ok);
        mDeviceNameEdit = (EditText) findViewById(R.id.ed_device_name);
        mDevice1 = (LinearLayout) findViewById(R.id.ll_device_1);
        mDeviceName1 = (TextView) findViewById(R.id.tv_device_name_1);
        mDevice2 = (LinearLayout) findViewById(R.id.ll_device_2);
        mDeviceName2 = (TextView) findViewById(R.id.tv_device_name_2);
        mDevice3 = (LinearLayout) findViewById(R.id.ll_device_3);
        mDeviceName3 = (TextView) findViewById(R.id.tv_device_name_3);
        mDeviceEllipsis = (TextView) findViewById(R.id.tv_ellipsis);
        mDeviceNum = (TextView) findViewById(R.id.tv_device_num);

        // The launching intent must carry the list under DEVICELIST; this assignment replaces the
        // initial empty list.
        mDevices = getIntent().getExtras().getParcelableArrayList(DEVICELIST);
        // setImageTintList exists only from API 21, so older devices keep the untinted OK icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mOKImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        mCancleImg.setOnClickListener(this);
        mOKImg.setOnClickListener(this);

        // The break runs after the call, so indices 0 up to 5 can be passed. With 7 devices,
        // indices 0 to 3 fill the named slots and indices 4 and 5 both just show the ellipsis.
        for (int i = 0; i < mDevices.size(); i++) {
            setDevicenames(i);
            if (i>MAX_DEVICE_NUM) break;
        }

        mPresenter = new DeployDeviceGroupGuideSuccessPresenter(this);

        // Installed after the name was prefilled, so the 55-character limit and the helper's emoji
        // and SP filters act on later edits, not on the initial text.
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(55),
                EditInputHelper.getInputFilterProhibitEmoji(),
                EditInputHelper.getInputFilterProhibitSP()};
        mDeviceNameEdit.setFilters( filters);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancle){
            finish();
        }else if (v.getId() ==  R.id.iv_ok){
            String name = mDeviceNameEdit.getText().toString();
            // An empty name is rejected with a centered toast instead of reaching the presenter.
            if (!TextUtils.isEmpty(name)){
                mPresenter.resetDeviceNameBatch(mDevices,name);
            }else{
                LinkToast.makeText(this, getResources().getString(R.string.scene_input_cannot_be_empty)).setGravity(Gravity.CENTER).show();
            }

        }
    }
    /**
     * This and the following contract callbacks have no effect on this screen; only the loading
     * callbacks and updateDeviceName act.
     */
    @Override
    public void showError(String errorCode, String errorMessage) {

    }

    @Override
    public void showDeviceInfo(DeviceInfoQueryApi.Response response) {

    }

    @Override
    public void showRoomList(List<RoomData> list) {

    }

    @Override
    public void showHomeList(List<HomeData> list) {

    }

    @Override
    public void setDeviceListData(List<DeviceInfoQueryApi.Response> list) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void openHome() {

    }

    @Override
    public void openAddDeviceGroup(int opition) {

    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this,true);
    }

    /**
     * Returns the name to the caller under NICKNAME with RESULT_CODE 200 and closes the screen;
     * opition is not used.
     */
    @Override
    public void updateDeviceName(String name, int opition) {
        Intent intent = new Intent();
        intent.putExtra(NICKNAME,name);
        setResult(RESULT_CODE,intent);
        finish();
    }
}
