/*
 * onCreate resets the shared SimpleModel singleton and fills it from the intent extras and the
 * cached product info. It then either shows the Wi-Fi page for a combo batch or fetches the
 * product's methods from the cloud. Once they arrive, usePresenter builds one presenter from the
 * model, and the fragments call the activity's onXxx methods, which forward to it;
 * tryUseNextPresenter walks awssOrderListIndex forward. The batch path keeps its own state in
 * mBatch and mBatchBound and runs devices strictly one after another, each completion starting the
 * next on the UI thread.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseResult;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.data.find.ProductInfoModel;
import com.aliyun.iot.ilop.module.batch.BatchBindingActivity;
import com.aliyun.iot.ilop.page.bind.Device;
import com.aliyun.iot.ilop.page.bind.DeviceBindBusiness;
import com.aliyun.iot.ilop.page.bind.OnBindDeviceCompletedListener;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchDeviceInfo;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchSeachTask;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.complete.BatchAddDeviceCompleteFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.complete.BatchAddDeviceFailureFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter.DirectBindPresenter;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter.Presenter;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter.WifiPresenter;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter.ZigbeePresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Host of the provisioning wizard (page/provision). It reads the product from the extras, loads the product's
 * provisioning methods into SimpleModel, then runs the presenter of the current method over the wizard's fragments.
 * A token in the extras binds directly; a Zigbee product joins through the gateway kept with the product. More devices of the
 * product found after the first are added as a batch; several combo devices from the add page get the Wi-Fi asked
 * here and are bound on the batch page.
 */
public class ProvisionActivity extends FragmentActivity {
    public static final String TAG = "provision-ProvisionActivity";

    /**
     * True when a non-empty category key came in the extras.
     */
    public boolean isCategoryNetWork;
    /**
     * Set from the extras or by goToOtherNetWork; SSID and password stay null when the extras lack
     * them.
     */
    public boolean isOtherNetWork;
    public String otherNetWorkSSID;
    public String otherNetWorkPssword;
    /**
     * Passed to every failure page; addDiagnosticResultFragment clears it, so the page it shows
     * and later ones get false.
     */
    public boolean mSupperDiagnostic;

    /**
     * At most one active presenter; usePresenter destroys the old one before replacing it.
     */
    private Presenter mPresenter;
    private SimpleModel mModel;
    /**
     * Non-null only on the combo path, where it makes onSsidPasswordReady hand the Wi-Fi to the
     * batch page instead of the presenter.
     */
    private ArrayList<DeviceFindData> mComboDevices;
    /**
     * Non-null once the user chose to add all found devices, after which onRetry retries the batch
     * instead of the presenter. bindType is 0 waiting, 1 failed and 2 bound, as batchItemDone and
     * onRetry set it.
     */
    private List<BatchDeviceInfo> mBatch;
    /**
     * iotIds bound in this batch, starting with the first device, which was bound before the batch
     * began.
     */
    private ArrayList<String> mBatchBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceadd_qrcode_activity_provision);
        mModel = SimpleModel.getInstance();
        // reset runs before any field is written, so nothing set below is lost to it.
        mModel.reset();
        // Missing extras act as an empty bundle, so every key falls back to its default and
        // nonNull turns absent strings into empty ones.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mModel.productKey = nonNull(extras.getString("productKey"));
        mModel.deviceName = nonNull(extras.getString("deviceName"));
        mModel.token = nonNull(extras.getString("token"));
        mModel.catetoryKey = nonNull(extras.getString("categoryKey"));
        mModel.defCatetoryKey = nonNull(extras.getString("KEY_DEF_CATEGORY_KEY"));
        // Derived after nonNull, so an absent key gives false.
        isCategoryNetWork = !TextUtils.isEmpty(mModel.catetoryKey);
        // A Zigbee sub-device joins through the gateway chosen on the gateway page (or the only one), kept with the product.
        DistributionData product = ProductInfoModel.getInstance().getProductInfo(mModel.productKey);
        // With no cached product info the model fields keep the values reset left, and
        // onProductInfo later fills netType from the cloud reply.
        if (product != null) {
            mModel.netType = nonNull(product.netType);
            mModel.iotId = nonNull(product.iotId);
            mModel.zigbeeGetWaySize = product.zigbeeGetWaySize;
        }
        isOtherNetWork = extras.getBoolean("NET_WORK_KEY", false);
        otherNetWorkSSID = extras.getString("NET_WORK_SSID_KEY");
        otherNetWorkPssword = extras.getString("NET_WORK_PASSWORD_KEY");
        // Combo batch: the product lookup is skipped and only the Wi-Fi page is shown, with no
        // presenter created.
        if (extras.getBoolean("BEATCH_COMBO_BIND_KEY", false)) {
            mComboDevices = extras.getParcelableArrayList("BEATCH_COMBO_BIND__DATA_KEY");
            addFragment(new InputSsidPasswordFragment(), false);
            return;
        }
        fetchAwssInfoList();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Loads the product (net type, name, methods) from the cloud, then starts the first method. */
    private void fetchAwssInfoList() {
        // The flag stays true until onProductInfo runs on the UI thread, on success and on
        // failure.
        mModel.fetchingAwssInfoList = true;
        IoTRequest request = new IoTRequestBuilder().setPath("/thing/allProductInfo/getByProductKey").setApiVersion("1.1.4")
                .setAuthType("iotAuth").addParam("productkey", mModel.productKey).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // Failures and non-200 responses both reach onProductInfo with a null product,
                // which shows the no-method page with the error text.
                onProductInfo(null, e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                // getData is turned into a string and parsed again, so the product always arrives
                // as a fastjson JSONObject.
                onProductInfo(response.getCode() == 200 ? JSON.parseObject(String.valueOf(response.getData())) : null,
                        response.getLocalizedMsg());
            }
        });
    }

    private void onProductInfo(final JSONObject product, final String error) {
        // The client's callbacks may arrive off the UI thread; everything below touches the model
        // and fragments, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mModel.fetchingAwssInfoList = false;
                // The flag is cleared before the finishing check, so it never stays true when the
                // activity closes mid-request.
                if (isFinishing()) {
                    return;
                }
                if (product == null) {
                    ALog.w(TAG, "product info failed: " + error);
                    addFragment(NoAwssFragment.newInstance(error), false);
                    return;
                }
                // A netType from the cached product info wins; the cloud value fills it only when
                // empty.
                if (TextUtils.isEmpty(mModel.netType)) {
                    mModel.netType = nonNull(product.getString("netType"));
                }
                mModel.name = product.getString("name");
                mModel.productId = nonNull(product.getString("productId"));
                List<AwssInfo> list = new ArrayList<>();
                JSONArray strategies = product.getJSONArray("awss");
                // No awss array gives an empty method list; if getCurrentAwss then returns null,
                // usePresenter uses strategy "" and falls through to the plain WifiPresenter,
                // unless the token, Zigbee or zero-config rules decide first.
                if (strategies != null) {
                    list.addAll(JSON.parseArray(strategies.toJSONString(), AwssInfo.class));
                }
                mModel.awssInfoList = list;
                // The order list is a separate copy of the method list, walked by
                // awssOrderListIndex from 0.
                mModel.awssOrderList = new ArrayList<>(list);
                mModel.awssOrderListIndex = 0;
                usePresenter();
            }
        });
    }

    /** Picks the presenter of the current method and starts it. */
    private void usePresenter() {
        // The old presenter is destroyed before the new one is built, so two never run at once.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        AwssInfo awss = mModel.getCurrentAwss();
        String strategy = awss == null ? "" : awss.strategy;
        // Order breaks ties: a token beats every other rule, then the Zigbee net type, then a
        // zero-config source, then the current method's strategy, compared ignoring case, else the
        // plain Wi-Fi presenter. Example: netType NET_ZIGBEE with strategy "ble config" picks
        // ZigbeePresenter.
        if (!TextUtils.isEmpty(mModel.token)) {
            mPresenter = new DirectBindPresenter(this);
        } else if ("NET_ZIGBEE".equals(mModel.netType)) {
            mPresenter = new ZigbeePresenter(this);
        } else if ("ZERO_DEVICE".equalsIgnoreCase(mModel.addDeviceFrom)) {
            mPresenter = new WifiPresenter.ZeroConfigPresenter(this);
        } else if ("qrcode config".equalsIgnoreCase(strategy)) {
            mPresenter = new WifiPresenter.QrcodePresenter(this);
        } else if ("phone ap".equalsIgnoreCase(strategy)) {
            mPresenter = new WifiPresenter.PhoneAppPresenter(this);
        } else if ("ble config".equalsIgnoreCase(strategy)) {
            mPresenter = new WifiPresenter.BtConfigPresenter(this);
        } else {
            mPresenter = new WifiPresenter(this);
        }
        ALog.d(TAG, "usePresenter " + mPresenter.getClass().getSimpleName() + " strategy:" + strategy);
        mPresenter.start();
    }

    /** Next method in the product's order, or the no-method page when none is left. */
    public void tryUseNextPresenter() {
        if (mModel.hasMoreAwss2Try()) {
            // The index moves before usePresenter, which reads the current method through it.
            mModel.awssOrderListIndex++;
            usePresenter();
        } else {
            // Shown without back stack, so it replaces the current page.
            addFragment(NoAwssFragment.newInstance(getString(R.string.deviceadd_desc_no_awss_list)), false);
        }
    }

    public int FragContainerId() {
        return R.id.provision_container;
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        // Skipped without notice once state is saved or the activity is finishing, because a
        // commit then throws IllegalStateException. The class's simple name serves as both
        // fragment tag and back-stack name, which popBackStackImmediateToEntryWith matches.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(FragContainerId(), fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    public void addFailFragment(String errorCode, String msg) {
        // The page is given the diagnostic flag and whether another method remains, both read when
        // the page is created.
        addFragment(AddFailFragment.newInstance(mSupperDiagnostic, errorCode, msg, mModel.hasMoreAwss2Try()));
    }

    /** The diagnosis outcome shows on the failure page with the code the device gave. */
    public void addDiagnosticResultFragment(DiagnoseResult result, String pk, String dn, boolean hasOfflineOta,
                                            String fwVersion, String deviceSsid) {
        ALog.d(TAG, "diagnosis " + result + " pk:" + pk + " dn:" + dn + " ota:" + hasOfflineOta + " fw:" + fwVersion
                + " ssid:" + deviceSsid);
        // Cleared before addFailFragment reads it, so this failure page is built with false; an
        // empty device code falls back to 999304.
        mSupperDiagnostic = false;
        addFailFragment(TextUtils.isEmpty(result.code) ? "999304" : result.code, getString(R.string.deviceadd_error_diagnosis));
    }

    /** Back to the page with this tag; a page that is not on the back stack is the first page, under all others. */
    public void popBackStackImmediateToEntryWith(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        // Searched from the bottom; the first entry with the tag is popped back to, with flag 0
        // leaving that entry on top.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStackImmediate(tag, 0);
                return;
            }
        }
        // No match: popping inclusively from the bottom entry empties the whole back stack.
        // Example: entries A, B, C and tag D pop all three, leaving the page that was added
        // without back stack.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** True when Wi-Fi is off and the user was sent to turn it on. */
    public boolean tryOpenWifi() {
        // A null WifiManager counts as Wi-Fi on, so the method returns false.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && !wifi.isWifiEnabled()) {
            startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            return true;
        }
        return false;
    }

    public boolean wifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected active network of type Wi-Fi counts; mobile data or a network still
        // connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the location permission (needed to read the Wi-Fi name) had to be asked for. */
    public boolean tryRequestLocationPermission() {
        // Only fine location is checked, but fine and coarse are both requested, with request code
        // 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return true;
        }
        return false;
    }

    /** True when location services are off and the user was sent to turn them on. */
    public boolean tryEnalbleLocaitonService() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on if either the GPS or the network provider is enabled.
        if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            startActivity(new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return true;
        }
        return false;
    }

    /** Provisioning needs no system-settings write here. */
    public boolean tryRequestWriteSysPermission() {
        return false;
    }

    /** More devices of the product were found after the first (iotId): adds them all, or ends with the first. */
    public void showFondDeviceDialog(final String iotId) {
        // The found list is copied when the dialog is built, so devices found while it is open are
        // not part of the batch; its size is the number in the message.
        final List<DeviceInfo> found = new ArrayList<>(BatchSeachTask.getBatchSeachTask().getFoundDeviceList());
        ALog.d(TAG, "showFondDeviceDialog " + iotId + " found:" + found.size());
        int color = ContextCompat.getColor(this, R.color.color_custom_action);
        new LinkAlertDialog.Builder(this).setMessage(getString(R.string.deviceadd_batch_found, found.size()))
                .setPositiveButton(getString(R.string.deviceadd_batch_add_all), color, new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        // The batch starts with the first device already bound, then adds one
                        // waiting item (bindType 0) per found device.
                        mBatchBound = new ArrayList<>();
                        mBatchBound.add(iotId);
                        mBatch = new ArrayList<>();
                        for (DeviceInfo info : found) {
                            BatchDeviceInfo item = new BatchDeviceInfo();
                            item.deviceInfo = info;
                            mBatch.add(item);
                        }
                        addNextOfBatch();
                    }
                }).setNegativeButton(getString(R.string.component_cancel), color, new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        mPresenter.bindDeviceEnd();
                    }
                }).create().show();
    }

    /** Provisions the next waiting device of the batch on the first one's Wi-Fi and binds it; then shows the outcome. */
    private void addNextOfBatch() {
        // Only the first waiting item is started before returning; the next call comes from
        // batchItemDone, so devices run one at a time in list order.
        for (final BatchDeviceInfo item : mBatch) {
            if (item.bindType != 0) {
                continue;
            }
            DeviceInfo target = new DeviceInfo();
            target.productKey = item.deviceInfo.productKey;
            target.deviceName = item.deviceInfo.deviceName;
            // Every batch device uses LinkType.ALI_ZERO_AP, whatever method added the first one.
            target.linkType = LinkType.ALI_ZERO_AP.getName();
            AddDeviceBiz.getInstance().setDevice(target);
            AddDeviceBiz.getInstance().startAddDevice(this, new IAddDeviceListener() {
                @Override
                public void onPreCheck(boolean success, DCErrorCode errorCode) {
                }

                @Override
                public void onProvisionPrepare(int prepareType) {
                    // The current presenter must be a WifiPresenter or the cast throws; the Wi-Fi
                    // entered for the first device is reused, with 60 as toggleProvision's third
                    // argument.
                    WifiPresenter wifi = (WifiPresenter) mPresenter;
                    AddDeviceBiz.getInstance().toggleProvision(wifi.mSsid, wifi.mPassword, 60);
                }

                @Override
                public void onProvisioning() {
                }

                @Override
                public void onProvisionStatus(ProvisionStatus provisionStatus) {
                }

                @Override
                public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode) {
                    // A provisioning failure is recorded with the DCErrorCode's code and msg;
                    // success moves on to binding.
                    if (isSuccess) {
                        bindOfBatch(item, deviceInfo);
                    } else {
                        batchItemDone(item, null, errorCode.code, errorCode.msg);
                    }
                }
            });
            // return rather than break: the summary below runs only when no item is left waiting.
            return;
        }
        // The success count includes the first device. Example: 3 found and 2 bound give
        // mBatchBound 3 of 4, so the failure page gets the bound ids and the whole list as JSON.
        Bundle args = new Bundle();
        args.putInt(BatchAddDeviceCompleteFragment.SUCCESS_COUNT_KEY, mBatchBound.size());
        Fragment page = new BatchAddDeviceCompleteFragment();
        // The first device is bound as well, so a batch with a failed device has fewer bound ids than devices + 1.
        if (mBatchBound.size() < mBatch.size() + 1) {
            page = new BatchAddDeviceFailureFragment();
            args.putStringArrayList("DEVICE_BIND_SUCCESS", mBatchBound);
            args.putString(BatchAddDeviceFailureFragment.LIST_DATA_KEY, JSON.toJSONString(mBatch));
        }
        page.setArguments(args);
        addFragment(page, false);
    }

    private void bindOfBatch(final BatchDeviceInfo item, DeviceInfo deviceInfo) {
        // The bind request uses the provisioned device's pk, dn and token, the same link type, the
        // wizard's netType and an empty group id.
        Device device = new Device();
        device.pk = deviceInfo.productKey;
        device.dn = deviceInfo.deviceName;
        device.token = deviceInfo.token;
        device.linkType = LinkType.ALI_ZERO_AP.getName();
        device.netType = mModel.netType;
        DeviceBindBusiness bind = new DeviceBindBusiness();
        bind.setGroupId("");
        bind.setDevice(device);
        // Both outcomes go through batchItemDone, which moves to the UI thread before touching the
        // batch lists.
        bind.bindDevice(new OnBindDeviceCompletedListener() {
            @Override
            public void onSuccess(String iotId, String deviceName, String pageRouterUrl) {
                batchItemDone(item, iotId, null, null);
            }

            @Override
            public void onFailed(Exception e, String errorCode, String localizedMsg) {
                batchItemDone(item, null, errorCode, localizedMsg);
            }

            @Override
            public void doBindDevice() {
            }
        });
    }

    private void batchItemDone(final BatchDeviceInfo item, final String iotId, final String code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-null iotId is the only sign of success: it sets bindType 2 and joins
                // mBatchBound. Otherwise bindType is 1 and the error is kept for the failure page.
                item.bindType = iotId != null ? 2 : 1;
                item.dcErrorCode = code;
                item.errorMessage = msg;
                if (iotId != null) {
                    mBatchBound.add(iotId);
                }
                // A finishing activity stops the chain, leaving later items waiting.
                if (!isFinishing()) {
                    addNextOfBatch();
                }
            }
        });
    }

    /** After a batch, the devices that failed are tried again; otherwise the current method. */
    public void onRetry() {
        if (mBatch != null) {
            for (BatchDeviceInfo item : mBatch) {
                // Only failed items (1) return to waiting; bound ones keep 2 and are skipped, so
                // retried successes add to mBatchBound, which can still reach mBatch.size() + 1.
                item.bindType = item.bindType == 1 ? 0 : item.bindType;
            }
            addNextOfBatch();
            return;
        }
        // Before any batch starts, retry belongs to the presenter.
        mPresenter.onRetry();
    }

    public void onTryAnotherMethod() {
        mPresenter.onTryAnotherMethod();
    }

    public void onSsidPasswordReady(String ssid, String password, String type) {
        if (mComboDevices != null) {
            // The combo devices leave this wizard: the batch page gets them with the Wi-Fi, and
            // its result returns through onActivityResult under the same request code.
            BatchBindingActivity.combo(this, mComboDevices, ssid, password, 4386);
            return;
        }
        mPresenter.onSsidPasswordReady(ssid, password, type);
    }

    /** The device joins another network than the phone's: its SSID and password go straight to provisioning. */
    public void goToOtherNetWork(String ssid, String password) {
        // The fields are updated before forwarding, so the presenter sees the other-network state
        // when it handles the call.
        isOtherNetWork = true;
        otherNetWorkSSID = ssid;
        otherNetWorkPssword = password;
        mPresenter.onSsidPasswordReady(ssid, password, "input");
    }

    public void onGuideOk(String type) {
        mPresenter.onGuideOk(type);
    }

    public void onGuideHotSpotOk() {
        mPresenter.onGuideHotSpotOk();
    }

    public void onQrcodeNextStep() {
        mPresenter.onQrcodeNextStep();
    }

    public void onShowHelp() {
        mPresenter.onShowHelp();
    }

    public void onRetryFetchAwssList() {
        fetchAwssInfoList();
    }

    public void errorDiagnosis() {
        mPresenter.errorDiagnosis();
    }

    public void finishSuccess() {
        // Posts a plain string on the default EventBus before finishing; only success sets
        // RESULT_OK, so finishFailed leaves the default RESULT_CANCELED.
        EventBus.getDefault().post("distributionSuccess");
        setResult(RESULT_OK);
        finish();
    }

    public void finishFailed() {
        EventBus.getDefault().post("distributionFail");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the activity, such as coming back from the Wi-Fi settings
        // tryOpenWifi opened, so a Wi-Fi presenter can check the state again.
        if (mPresenter instanceof WifiPresenter) {
            ((WifiPresenter) mPresenter).onWIFISettingResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The combo batch's result goes on to the page that opened this one (the add page ends on RESULT_OK).
        if (requestCode == 4386) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is told first but can't stop the back action: the stack pops anyway, and
        // an empty stack ends the wizard as a failure.
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after super.onDestroy; usePresenter is the only other place
        // that destroys one.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }
}
