/*
 * Shows the settings page and keeps its firmware section current. On each onResume it queries the
 * devices with pending firmware, parses the reply off the main thread and posts it back, and
 * showFirmware then rebuilds the list with one clickable row per device. The message row opens a
 * separate page. Log out ends the session and, whether or not that succeeds, stops scanning,
 * updates the widgets, clears caches, opens the welcome page and finishes.
 */
package com.aliyun.iot.ilop.page.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.SDKHelper;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.MessageSettingActivity;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider;
import com.aliyun.iot.ilop.page.mine.base.MineBaseActivity;
import com.aliyun.iot.ilop.page.mine.view.MineNotifyItem;
import com.aliyun.iot.ilop.page.ota.activity.OTADownloadActivity;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.AppWidgetHelper;
import com.aliyun.iot.utils.BroadcastHelper;
import com.aliyun.iot.utils.CacheUtils;

/**
 * Settings (page/me/settings): device firmware updates (red dot while devices have newer firmware; each such
 * device opens its firmware download), message settings, and log out.
 */
public class SettingsActivity extends MineBaseActivity {
    /**
     * Action of the explicit broadcast that tells the scene widget the user has logged out.
     */
    public static final String ACTION_WIDGET_LOGOUT = "com.aliyun.iot.ilop.appwidget.action.LOGOUT";

    public UINavigationBar navigationBar;
    public MineNotifyItem mFirmware;
    public LinearLayout mFirmwareList;
    public MineNotifyItem mMessage;
    public TextView mLogout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, because the base class looks up views in onPostCreate after
        // onCreate returns.
        setContentView(R.layout.ilop_mine_settings_activity);
        setAppBarColorWhite();
    }

    @Override
    public void initView() {
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        mFirmware = (MineNotifyItem) findViewById(R.id.mine_settings_firmware);
        mFirmwareList = (LinearLayout) findViewById(R.id.mine_settings_firmware_list);
        mMessage = (MineNotifyItem) findViewById(R.id.mine_settings_message);
        mLogout = (TextView) findViewById(R.id.mine_settings_logout);
    }

    @Override
    public void initData() {
        navigationBar.setTitle(R.string.message_page_right_text);
        mFirmware.setIcon(R.drawable.ilop_mine_entry_settings);
        mFirmware.setTitle(getString(R.string.mine_settings_firmware));
        // The dot stays hidden until a firmware reply lists at least one device.
        mFirmware.showNotify(false);
        mMessage.setIcon(R.drawable.ilop_mine_entry_message);
        mMessage.setTitle(getString(R.string.mine_settings_message));
        mMessage.showUnderLine(false);
    }

    @Override
    public void initEvent() {
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, MessageSettingActivity.class));
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    public void initHandler() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume also refreshes the list after the user returns from a firmware
        // download.
        loadFirmware();
    }

    /** The devices with newer firmware: the dot and one row per device. */
    private void loadFirmware() {
        // HTTPS call with the iotAuth auth type; the reply data is read as a JSON array of device
        // objects.
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/thing/ota/info/queryByUser")
                .setApiVersion("1.0.2")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ILog.e(TAG, "firmware list failed", e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // A non-200 code or empty data leaves the dot and the list as they were.
                if (200 != response.getCode() || null == response.getData()) {
                    ILog.e(TAG, "firmware list failed " + response.getCode() + " " + response.getMessage());
                    return;
                }
                // Parsing happens on the callback's thread; only the view work is posted to the
                // main thread.
                final JSONArray devices = JSON.parseArray(response.getData().toString());
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply can arrive after the page started closing; nothing is drawn
                        // then.
                        if (!isFinishing()) {
                            showFirmware(devices);
                        }
                    }
                });
            }
        });
    }

    private void showFirmware(JSONArray devices) {
        // The dot follows the list: it shows for one or more devices and hides for none.
        mFirmware.showNotify(!devices.isEmpty());
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        mFirmwareList.removeAllViews();
        if (devices.isEmpty()) {
            // An empty array shows a single row without a click listener, holding the "no
            // firmware" text.
            TextView none = (TextView) LayoutInflater.from(this).inflate(R.layout.ilop_mine_settings_firmware_item, mFirmwareList, false);
            none.setText(R.string.mine_settings_no_firmware);
            mFirmwareList.addView(none);
            return;
        }
        for (Object item : devices) {
            JSONObject device = (JSONObject) item;
            // Each row captures its own final info, so every listener opens the download page for
            // its own device.
            final OTADeviceSimpleInfo info = new OTADeviceSimpleInfo();
            info.iotId = device.getString("iotId");
            info.pk = device.getString("productKey");
            info.dn = device.getString("deviceName");
            info.version = device.getString("version");
            String name = device.getString("nickName");
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.ilop_mine_settings_firmware_item, mFirmwareList, false);
            // A null nickName falls back to the device name. For example, name "lamp", current
            // "1.0.0" and version "1.0.2" give "lamp  1.0.0 -> 1.0.2".
            row.setText((null == name ? info.dn : name) + "  " + device.getString("currentVersion") + " -> " + info.version);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingsActivity.this, OTADownloadActivity.class);
                    intent.putExtra("OTA_KEY_DEVICESIMPLE_INFO", info);
                    startActivity(intent);
                }
            });
            mFirmwareList.addView(row);
        }
    }

    /** Logs out as the app does when the session ends: widgets told, caches and plugin caches cleared, the welcome page. */
    private void logout() {
        // Both success and failure call afterLogout, so the local cleanup runs even when the
        // logout call fails.
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                afterLogout();
            }

            @Override
            public void onLogoutFailed(int code, String message) {
                ILog.e(TAG, "logout failed " + code + " " + message);
                afterLogout();
            }
        });
    }

    private void afterLogout() {
        ILopScanHelper.getHelper().stopLoopScan();
        AppWidgetHelper.getInstance(this).refresh();
        // setClass makes the broadcast explicit, so only SceneAppWidgetProvider receives it.
        sendBroadcast(new Intent(ACTION_WIDGET_LOGOUT).setClass(this, SceneAppWidgetProvider.class));
        // Sends the token-invalid listener's broadcast with "logout" set to true.
        BroadcastHelper.sendBroadcast(getApplicationContext(), "IoTCredentialManageImpl.IoTTokenInvalidListener", "logout", true);
        Router.getInstance().toUrl(getApplicationContext(), "https://com.aliyun.iot.ilop/page/loginWelcome");
        SDKHelper.loginoutClearCache();
        CacheUtils.clearBoneCache();
        // Settings closes after the welcome page has been requested.
        finish();
    }
}
