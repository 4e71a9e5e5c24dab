/*
 * Screen where the user confirms deleting a chosen set of devices from a home. onCreate builds the
 * presenter before initData, because initData hands it the home id from the intent. initView then
 * binds deviceList to the adapter by reference, so later additions appear after
 * notifyDataSetChanged. Confirming in the top bar dialog starts the loading indicator and passes
 * the whole list to the presenter; its single success or failure callback returns the deleted
 * devices to the caller and closes the screen. Sub-device query results are merged into the same
 * list by reLoadBeans.
 */
package com.aliyun.iot.ilop.page.device.home.delete.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.presenter.HomeDeletePresenter;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.model.SubDeviceModel;

import java.io.Serializable;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class HomeDeleteActivity extends BaseActivity implements IHomeDeleteView {
    public static final String CODE = "device/homeDelete";

    public static final String TAG = "HomeDeleteActivity";

    //intent传参的key
    public static final String KEY_RETURN_DELETE_DEVICE_SUCCESS = "deleteDevicesSuccess";

    /**
     * Devices to delete, taken from the intent. The adapter shares this list, so changes here
     * change what the list shows.
     */
    public List<DeviceData> deviceList;

    /**
     * Extra sub-devices from the intent, appended to deviceList so they are deleted along with the
     * chosen devices.
     */
    public List<DeviceData> unChoiceSubList;

    //轮询接口标志位
    public volatile int recordPollingNetTimes = 0;

    //delete UI control
    public RecyclerView rvDeviceDelete = null;
    public UserHomeDeviceDeleteAdapter homeDeviceDeleteAdapter = null;

    //***************************************************top bar button*******************************************************
    public final int BARITEMTAG = 10;

    //top bar controller
    public UINavigationBar topBar = null;
    //top bar right controller
    public UINavigationBar.UIBarButtonItem mBarButtonItemSave;

    public HomeDeletePresenter homeDeletePresenter;

    public String homeId;


    private void initData() {
        // The unchecked casts assume the caller put DeviceData lists under these keys. A missing
        // extra leaves the field null.
        deviceList = (List<DeviceData>) getIntent().getSerializableExtra("device_list");
        unChoiceSubList = (List<DeviceData>) getIntent().getSerializableExtra("sub_device_list");
        homeId = getIntent().getStringExtra("home_id");
        homeDeletePresenter.setHomeID(homeId);
        // Appends only when both lists exist and the sub list has entries; no device list is
        // created here when it is null.
        if (deviceList != null && unChoiceSubList != null && !unChoiceSubList.isEmpty()) {
            deviceList.addAll(unChoiceSubList);
        }
    }

    /**
     * 判断已选设备中是否已包含该子设备
     *
     * @param subDeviceModel subDeviceModel
     * @return boolean
     */
    private boolean checkChoiceDeviceIsContainsSubDevice(SubDeviceModel subDeviceModel) {
        // Matches by iotId; a null list or a null model counts as not contained.
        if (deviceList != null && subDeviceModel != null) {
            for (DeviceData itemData : deviceList) {
                if (itemData.getIotId().equals(subDeviceModel.getIotId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initTopBar() {
        topBar.setNavigationText(getString(R.string.account_cancel));
        topBar.setNavigationIcon(null);

        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                onBackPressed();
            }
        });

        // The save item only opens a confirmation sheet. Nothing is deleted until its positive
        // button is pressed.
        mBarButtonItemSave = new UINavigationBar.UIBarButtonItem(BARITEMTAG, getResources().getString(R.string.account_sure), true, new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                if (homeDeletePresenter != null) {
                    LinkBottomDialog dialog = new LinkBottomDialog.Builder(HomeDeleteActivity.this)
                            .setTitle(getResources().getString(R.string.device_comfirm_delete))
                            .setPositiveButton(getResources().getString(R.string.component_ok), new LinkBottomDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkBottomDialog dialog) {
                                    dialog.dismiss();
                                    showLoading();
                                    // The loading indicator stays up until the presenter reports
                                    // the result through deleteDeviceSuccess or deleteDeviceFail.
                                    homeDeletePresenter.deleteDeviceList(deviceList);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkBottomDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButtonColor(ContextCompat.getColor(HomeDeleteActivity.this, com.aliyun.iot.ilop.page.device.R.color.color_custom_action))
                            .setNegativeButtonColor(ContextCompat.getColor(HomeDeleteActivity.this, com.aliyun.iot.ilop.page.device.R.color.color_custom_action))
                            .create();
                    dialog.show();
                }
            }
        });
        topBar.addItem(mBarButtonItemSave);
    }

    private void initView() {
        rvDeviceDelete = findViewById(R.id.rv_device_delete);
        topBar = (UINavigationBar) findViewById(R.id.top_bar);
        initTopBar();

        // initData must run first, since the adapter keeps whichever list reference it receives
        // here.
        homeDeviceDeleteAdapter = new UserHomeDeviceDeleteAdapter(deviceList);
        rvDeviceDelete.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceDelete.setAdapter(homeDeviceDeleteAdapter);
        homeDeviceDeleteAdapter.notifyDataSetChanged();
    }

    /**
     * True until reLoadBeans adds its first sub-device. It is never set back, so across several
     * calls only one row gets the first-sub-device marker.
     */
    public boolean firstReLoadBean = true;

    /**
     * Converts queried sub-devices into DeviceData rows and appends them, skipping nulls and any
     * whose iotId is already listed. A null source field leaves the new row's default in place.
     * For example, if deviceList holds A and the query returns A, B and C, only B and C are added,
     * and only B is flagged as the first sub-device.
     */
    private void reLoadBeans(List<SubDeviceModel> subDeviceModels) {
        if (subDeviceModels != null && subDeviceModels.size() > 0) {
            for (SubDeviceModel subDeviceModel : subDeviceModels) {
                if (subDeviceModel != null) {
                    if (checkChoiceDeviceIsContainsSubDevice(subDeviceModel)) {
                        ALog.e(TAG, "choiceDevice contains subDevice");
                        continue;
                    }

                    DeviceData deviceData = new DeviceData();
                    if (subDeviceModel.getIotId() != null) {
                        deviceData.setIotId(subDeviceModel.getIotId());
                    }

                    if (subDeviceModel.getProductKey() != null) {
                        deviceData.setProductKey(subDeviceModel.getProductKey());
                    }

                    if (subDeviceModel.getDeviceName() != null) {
                        deviceData.setDeviceName(subDeviceModel.getDeviceName());
                    }

                    if (subDeviceModel.getNickName() != null) {
                        deviceData.setNickName(subDeviceModel.getNickName());
                    }

                    if (subDeviceModel.getImage() != null) {
                        deviceData.setProductImage(subDeviceModel.getImage());
                    }

                    deviceData.setStatus(subDeviceModel.getStatus());

                    deviceData.setFirstSubData(firstReLoadBean);

                    deviceList.add(deviceData);

                    firstReLoadBean = false;
                }
            }
            // One refresh after the loop covers all the rows appended.
            homeDeviceDeleteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteDeviceSuccess(List<DeviceData> deleteDeviceSuccessList) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra(KEY_RETURN_DELETE_DEVICE_SUCCESS, (Serializable) deleteDeviceSuccessList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void deleteDeviceFail(List<DeviceData> deleteDeviceSuccessList, String error) {
        showToast("设备删除失败");
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra(KEY_RETURN_DELETE_DEVICE_SUCCESS, (Serializable) deleteDeviceSuccessList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(HomeDeleteActivity.this, com.aliyun.iot.ilop.page.device.R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showToast(String errorMessage) {
        LinkToast.makeText(this, errorMessage).show();
    }

    @Override
    public void getSubDeviceListSuccess(DeviceData deviceData, List<SubDeviceModel> subDeviceModels) {
        if (homeDeletePresenter != null) {
            reLoadBeans(subDeviceModels);
            hideUntilAllNetWorkFinish();
        }
    }

    @Override
    public void getSubDeviceListFail(int errorCode, String errorMessage) {
        hideUntilAllNetWorkFinish();
    }

    /**
     * 只有当所有网络请求都结束的时候,才隐藏loading页面
     */
    public void hideUntilAllNetWorkFinish() {
        // Counts down the pending sub-device queries; the indicator hides once the count reaches
        // zero or below.
        recordPollingNetTimes--;
        if (recordPollingNetTimes <= 0) {
            hideLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.aliyun.iot.ilop.page.device.R.layout.device_activity_home_delete);
        initAppBar();
        setAppBarColorWhite();

        homeDeletePresenter = new HomeDeletePresenter();
        // The presenter is initialised and given this view before initData calls setHomeID on it.
        homeDeletePresenter.initPresenter();
        homeDeletePresenter.attachView(this);
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        homeDeletePresenter.detachView();
        homeDeletePresenter.uninitPresenter();
        super.onDestroy();
    }
}
