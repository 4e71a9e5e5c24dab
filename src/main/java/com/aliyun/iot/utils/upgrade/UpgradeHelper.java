/*
 * Decides whether the running app should be upgraded and walks the user through it.
 * requestForceUpgradeInfo asks the IoT API for an upgrade type for the installed versionName and
 * posts the parsed ForceUpgradeBean to mHandler, which stores it and calls checkForceUpgradeInfo
 * to show a force or optional dialog. When no dialog is needed, or the user accepts outside the
 * Google edition, requestUpgradeInfo fetches a JSON config with OkHttp and caches newer version
 * data in the "MineSP" preferences. When that version is newer than the installed one,
 * requestUpgradeInfo calls preUpgrade on the UI thread, which toasts, installs, downloads or shows
 * a MineDialog depending on AppUpgradeHelper's download status. Customized apps return early from
 * the request, check and preUpgrade methods.
 */
package com.aliyun.iot.utils.upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.bean.ForceUpgradeBean;
import com.aliyun.iot.bean.UpgradeVersionInfo;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.MineDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradeHelper {
    public static final String TAG = "UpgradeHelper";

    /**
     * Default config URLs: requestUpgradeInfo picks the test one when
     * EditionUtil.isPublicEdition() is false, unless the KEY_UPGRADE_CONFIG_URL setting overrides
     * both.
     */
    public static final String MINE_URL_APP_UPGRADE_TEST = "https://cdn.example/tms/ilop-app-upgrade-config.json";
    public static final String MINE_URL_APP_UPGRADE_ONLINE = "https://cdn.example/tms/ilop-app-upgrade-config-online.json";
    /**
     * Path and versions fed to IoTRequestBuilder in requestForceUpgradeInfo.
     */
    public static final String GETAPPUPGRADECONFIGURE_PATH = "/living/client/upgrade/config/get";
    public static final String APICLIENT_IOTAUTH = "iotAuth";
    public static final String APICLIENT_VERSION = "1.0.1";
    public static final String GETAPPUPGRADECONFIGURE_VERSION = "1.0.0";
    /**
     * Also used as the Message.what that carries the parsed ForceUpgradeBean to mHandler.
     */
    public static final int GETAPPUPGRADECONFIGURE_SUCCESS = 200;
    /** Setting (AConfigure) that points the upgrade config at another URL, e.g. loopback in tests. */
    public static final String KEY_UPGRADE_CONFIG_URL = "upgrade_config_url";

    /**
     * Preference keys in "MineSP"; the version code is stored as a string, and "-1" means no
     * version has been cached yet.
     */
    public static final String KEY_VERSION_CODE = "KEY_VERSIONCODE";
    public static final String KEY_VERSION_NAME = "KEY_VERSIONNAME";
    public static final String KEY_VERSION_NOTIFY = "KEY_VERSION_NOTIFY";
    public static final String KEY_VERSION_DESC = "KEY_VERSION_DESC";
    public static final String KEY_VERSION_APKURL = "KEY_VERSION_APKURL";

    /**
     * Compared with ForceUpgradeBean.getUpgradeType() through equals, so the server must send
     * these exact strings.
     */
    public final String FORCE_UPGRADE = "FORCE_UPGRADE"; //强制升级
    public final String REMIND_UPGRADE = "OPTIONAL_UPGRADE"; //建议升级
    public final String NO_UPGRADE = "NO_UPGRADE"; //不用升级

    /**
     * Null until mHandler receives a response; preUpgrade treats null the same as NO_UPGRADE.
     */
    public ForceUpgradeBean forceUpgradeBean;
    /**
     * Built lazily by preUpgrade only when no force or optional upgrade is pending, then reused
     * until destroy clears it.
     */
    public MineDialog mDialog;
    /**
     * Set only by requestForceUpgradeInfo, so dialogs in checkForceUpgradeInfo and
     * requestUpgradeInfo need that call first.
     */
    public WeakReference<Activity> activityWeakReference;

    /**
     * When set, requestUpgradeInfo hands it the raw response instead of caching version data and
     * prompting.
     */
    public CheckUpdateAppListener checkUpdateAppListener;

    /**
     * Initialized when the class loads, so AApplication.getInstance() must already return the
     * application by then.
     */
    public static final SharedPreferences sp = AApplication.getInstance()
            .getSharedPreferences("MineSP", Context.MODE_PRIVATE);

    public UpgradeHelper() {
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * commit writes synchronously; the returned flag reflects only whether an exception was
     * thrown.
     */
    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so UpgradeHelper
     * must be created on a Looper thread (normally the main one) for the dialog to be shown there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GETAPPUPGRADECONFIGURE_SUCCESS) {
                forceUpgradeBean = (ForceUpgradeBean) msg.obj;
                checkForceUpgradeInfo();
            }
        }
    };

    /**
     * Assumes forceUpgradeBean is non-null because getUpgradeType() is called without a check. For
     * FORCE_UPGRADE the negative button reads "exit" and finishes the activity; for
     * OPTIONAL_UPGRADE it reads "cancel" and only dismisses.
     */
    public void checkForceUpgradeInfo() {
        // 如果是定制app，则不升级
        if (Customize.getInstance().isCustomized()) {
            return;
        }
        if (forceUpgradeBean.getUpgradeType().equals(FORCE_UPGRADE) || forceUpgradeBean.getUpgradeType().equals(REMIND_UPGRADE)) {//强制升级或者建议升级
            // With no live activity neither the dialog nor the fallback config request happens.
            if (activityWeakReference == null || activityWeakReference.get() == null) {
                return;
            }
            String exitText = activityWeakReference.get().getString(R.string.component_exit_app);
            String cancelText = exitText;
            if (forceUpgradeBean.getUpgradeType().equals(REMIND_UPGRADE)){
                cancelText = activityWeakReference.get().getString(R.string.component_cancel);
            }

            LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(activityWeakReference.get())
                    .setTitle(forceUpgradeBean.getRemindTitle())
                    .setMessage(forceUpgradeBean.getRemindBody())
                    .setNegativeButton(cancelText, ContextCompat.getColor(
                            activityWeakReference.get(),
                            R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    //强制升级取消时，退出结束应用
                                    if (forceUpgradeBean.getUpgradeType().equals(FORCE_UPGRADE)) {
                                        activityWeakReference.get().finish();
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(activityWeakReference.get().getString(R.string.component_to_upgrade),
                            ContextCompat.getColor(activityWeakReference.get(),
                                    R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    // A forced-upgrade dialog stays open so the user cannot return
                                    // to the app without upgrading.
                                    if (!forceUpgradeBean.getUpgradeType().equals(FORCE_UPGRADE)) {
                                        dialog.dismiss();
                                    }

                                    // Resetting the cached code to -1 makes requestUpgradeInfo's
                                    // "server newer than local" test pass again. For example, with
                                    // 12 cached and the server at 12, nothing would be rewritten;
                                    // after the reset -1 < 12, so the data is re-cached, the
                                    // notify flag becomes true, and preUpgrade runs if the
                                    // installed code is below 12.
                                    if (EditionUtil.isPublicGoogleEdition()) {
                                        launchAppDetail(activityWeakReference.get());
                                    } else {
                                        //重置本地sp的值
                                        putString(KEY_VERSION_CODE, String.valueOf(-1));
                                        UpgradeHelper.this.requestUpgradeInfo();
                                    }
                                }
                            });
            // Forced upgrades also block back-press and outside-touch dismissal.
            if (forceUpgradeBean.getUpgradeType().equals(FORCE_UPGRADE)) {
                builder.setCanceledOnTouchOutside(false);
                builder.setCancelable(false);
            }
            builder.create().show();

        }else if (!EditionUtil.isPublicGoogleEdition()){
            // Reached for NO_UPGRADE or any unrecognized type; non-Google editions fall back to
            // the config-file check.
            requestUpgradeInfo();
        }
    }

    /**
     * Clearing mDialog makes the next preUpgrade rebuild it with fresh text.
     */
    public void destroy(){
        if(mDialog != null){
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Tries the market URI pinned to the Play Store package, and if no activity resolves it, opens
     * the web store page instead; any exception, such as no browser, is only logged.
     */
    public void launchAppDetail(Context context) {
        String packageName = context.getPackageName();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (Build.VERSION.SDK_INT >= 4) {
                intent.setPackage("com.android.vending");
            }
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(AApplication.getInstance().getPackageManager()) != null) { //可以接收
                context.startActivity(intent);
            } else { //没有应用市场，我们通过浏览器跳转到Google Play
                Intent intent2 = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(intent2);
            }
        } catch (Exception e) {
            ILog.e(TAG, "google upgradle error:" + e.getMessage());
        }
    }

    /**
     * Acts on the download state of the cached version code: running shows a toast, successful
     * installs or asks to install, and anything else downloads or asks to download. With a pending
     * force or optional upgrade it never asks, because the user already confirmed in
     * checkForceUpgradeInfo's dialog.
     */
    public void preUpgrade(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 如果是定制app，则不升级
        if (Customize.getInstance().isCustomized()) {
            return;
        }

        //对话框
        if (mDialog == null) {
            // The branches below use mDialog only under this same condition, so it is built
            // whenever they need it.
            if (forceUpgradeBean == null || forceUpgradeBean.getUpgradeType().equals(NO_UPGRADE)) {
                mDialog = new MineDialog(activity);
                mDialog.setCancelable(false);
                mDialog.setTitle(activity.getString(R.string.mine_about_upgrade_tips));
                // The cached desc is a JSON object keyed by language-country tags. For an en_US
                // locale the key is "en-US", and if it is absent the "zh-CN" entry is used. If
                // desc cannot be parsed, the error is logged and the dialog keeps no content.
                String desc = getString(KEY_VERSION_DESC, "");
                String content = "";
                try {

                    //获取多语言的升级描述desc
                    JSONObject jsonObject = JSON.parseObject(desc);
                    Resources resources = activity.getResources();
                    Configuration config = resources.getConfiguration();
                    Locale locale = config.locale;
                    String language = locale.getLanguage();
                    String country = locale.getCountry();
                    language = language + "-" + country;

                    if (jsonObject.containsKey(language)) {
                        content = jsonObject.getString(language);
                    } else {
                        content = jsonObject.getString("zh-CN");
                    }
                } catch (Exception e) {
                    ILog.e(TAG, "获取更新desc错误", e);
                }
                if (!TextUtils.isEmpty(content)) {
                    mDialog.setContent(content);
                }

                mDialog.setNegativeButtonText(activity.getString(R.string.component_cancel));
                mDialog.setPositiveButtonText(activity.getString(R.string.mine_dialog_upgrade));
            }
        }

        // Integer.valueOf throws if the stored string is not a number; "-1" is used when nothing
        // is cached.
        int versionCode = Integer.valueOf(sp.getString(KEY_VERSION_CODE, "-1"));
        // Compared with DownloadManager status constants for that version code.
        int downloadStatus = AppUpgradeHelper.getInstance().getDownloadStatus(versionCode);
        //如果正在下载
        if (downloadStatus == DownloadManager.STATUS_RUNNING) {
            LinkToast.makeText(activity, R.string.mine_about_download_upgrade).show();

            //如果下载成功，直接安装或弹出安装提示框
        } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            // A force or optional upgrade installs at once; otherwise the user is asked first.
            if (forceUpgradeBean != null && !forceUpgradeBean.getUpgradeType().equals(NO_UPGRADE)){
                AppUpgradeHelper.getInstance().startInstall();
            } else {
                mDialog.setPositiveButtonText(activity.getString(R.string.mine_dialog_install));
                mDialog.setOnDialogButtonClickListener(new MineDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onNegativeClick(MineDialog dialog) {
                        if (activity == null) return;
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(MineDialog dialog) {
                        if (activity == null) return;
                        dialog.dismiss();
                        AppUpgradeHelper.getInstance().startInstall();
                    }
                });
                mDialog.show();
            }
        } else {
            //如果需要升级（强制或建议）
            if (forceUpgradeBean != null && !forceUpgradeBean.getUpgradeType().equals(NO_UPGRADE)) {
                // Starts downloading from the cached APK URL, which requestUpgradeInfo must have
                // stored; otherwise it is empty.
                String apkUrl = getString(KEY_VERSION_APKURL, "");
                AppUpgradeHelper.getInstance().downLoadApk(apkUrl);
                LinkToast.makeText(activity, R.string.mine_about_download_upgrade).show();
            } else {
                mDialog.setPositiveButtonText(activity.getString(R.string.mine_dialog_upgrade));
                mDialog.setOnDialogButtonClickListener(new MineDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onNegativeClick(MineDialog dialog) {
                        if (activity == null) return;
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(MineDialog dialog) {
                        if (activity == null) return;
                        UpgradeHelper.this.mDialog.show();

                        //开始下载apk的任务
                        String apkUrl = getString(KEY_VERSION_APKURL, "");
                        // Same cached APK URL as the forced path, but only after the user
                        // confirms.
                        AppUpgradeHelper.getInstance().downLoadApk(apkUrl);

                        dialog.dismiss();
                        LinkToast.makeText(activity, R.string.mine_about_download_upgrade).show();
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * 版本强制升级信息接口
     */
    public void requestForceUpgradeInfo(WeakReference<Activity> activityWeakReference) {
        // 如果是定制app，则不升级
        if (Customize.getInstance().isCustomized()) {
            return;
        }
        // Kept as a weak reference so a pending response does not keep the activity alive.
        this.activityWeakReference = activityWeakReference;

        IoTRequestBuilder builder = new IoTRequestBuilder();
        String versionName = "";
        try {
            PackageInfo packageInfo = AApplication.getInstance().getApplicationContext().getPackageManager().
                    getPackageInfo(AApplication.getInstance().getPackageName(), 0);
            // Stays empty if the package lookup fails, and the request is still sent.
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IoTRequest request = builder.
                setAuthType(APICLIENT_IOTAUTH).
                setApiVersion(APICLIENT_VERSION).
                setApiVersion(GETAPPUPGRADECONFIGURE_VERSION).
                setScheme(Scheme.HTTPS).
                setPath(GETAPPUPGRADECONFIGURE_PATH).
                addParam("currentVersion", versionName).
                build();

        // Failures are only logged, so no dialog and no fallback config check follow.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ILog.e(TAG, "requestForceUpgradeInfo：" + e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // Only an org.json.JSONObject payload is parsed; other data is silently ignored.
                // The result goes through mHandler because this callback's thread is not
                // guaranteed to be the UI thread.
                if (response.getData() instanceof org.json.JSONObject){
                    ForceUpgradeBean bean = JSON.parseObject(response.getData().toString(), ForceUpgradeBean.class);
                    Message.obtain(mHandler, GETAPPUPGRADECONFIGURE_SUCCESS, bean).sendToTarget();
                }
            }
        });
    }

    /**
     * 版本更新信息接口
     */
    public void requestUpgradeInfo() {
        // 如果是定制app，则不升级
        if (Customize.getInstance().isCustomized()) {
            return;
        }

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write use OkHttp defaults.
        okHttpBuilder.connectTimeout(10, TimeUnit.SECONDS);
        final OkHttpClient client = okHttpBuilder
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // 只接受升级配置的主机，并且证书需与主机名匹配
                        if (hostname.equals("cdn.example")) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                        return false;
                    }
                })
                .build();

        String statusUrl;
        //判断是开发版还是正式环境
        if (!EditionUtil.isPublicEdition()) {
            statusUrl = MINE_URL_APP_UPGRADE_TEST;
        } else {
            statusUrl = MINE_URL_APP_UPGRADE_ONLINE;
        }

        // A non-empty AConfigure setting takes precedence over the edition-based URL.
        String configuredUrl = AConfigure.getInstance().getSpConfig(KEY_UPGRADE_CONFIG_URL);
        if (!TextUtils.isEmpty(configuredUrl)) {
            statusUrl = configuredUrl;
        }

        Request request = new Request.Builder()
                .url(statusUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILog.e(TAG, "升级检查请求失败！", e);
                if (checkUpdateAppListener != null) {
                    checkUpdateAppListener.Fial();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp runs this callback on a background thread, so a listener receives the
                // response there and must read the body itself.
                if (checkUpdateAppListener != null) {
                    checkUpdateAppListener.Success(call, response);
                } else {
                    try {
                        // Logged at error level so the fetched config shows up in logs.
                        JSON json = JSON.parseObject(response.body().string());
                        ILog.e(TAG, "upgrade info:" + json.toJSONString());
                        UpgradeVersionInfo info = JSON.parseObject(
                                json.toJSONString(), UpgradeVersionInfo.class);
                        // desc is re-serialized to a JSON string for storage and later read back
                        // by preUpgrade's language lookup.
                        JSON desc = new JSONObject(info.desc);

                        //服务器上的版本大于本地记录的版本时，保存新版本信息
                        if (Integer.valueOf(getString(KEY_VERSION_CODE, "-1")) < info.versionCode) {
                            putString(KEY_VERSION_CODE, String.valueOf(info.versionCode));
                            putString(KEY_VERSION_NAME, info.versionName);
                            putString(KEY_VERSION_DESC, desc.toJSONString());
                            putString(KEY_VERSION_APKURL, info.apkUrl);
                            putString(KEY_VERSION_NOTIFY, String.valueOf(true));
                        }

                        //比较版本号，弹框
                        final String notifyInfo = getString(KEY_VERSION_NOTIFY, String.valueOf(false));
                        final String toastName = AApplication.getInstance().getPackageName();
                        final int versionCode = AApplication.getInstance().getPackageManager().getPackageInfo(toastName, 0).versionCode;

                        // Continuing the example, an installed code of 14 is below 15, so notify
                        // is cleared and the prompt runs once. A later fetch of 15 neither
                        // re-caches nor sets notify, so no repeat prompt.
                        if (Boolean.parseBoolean(notifyInfo) && versionCode < info.versionCode) {
                            putString(KEY_VERSION_NOTIFY, String.valueOf(false));

                            // preUpgrade builds dialogs and toasts, so it must run on the UI
                            // thread, not OkHttp's callback thread.
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activityWeakReference != null && activityWeakReference.get() != null) {
                                        preUpgrade(activityWeakReference.get());
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Parse and package-lookup errors are only logged; a custom listener is
                        // not involved on this path.
                        ILog.e(TAG, "升级检查请求失败！", e);
                    }
                }
            }
        });
    }

    /**
     * Lets a caller take over the config response; both methods run on OkHttp's background
     * callback thread.
     */
    public interface CheckUpdateAppListener {
        void Success(Call call, Response response);

        void Fial();
    }

    /**
     * Must be set before requestUpgradeInfo to take effect; setting null restores the built-in
     * caching and prompting.
     */
    public void setOnCheckUpdateAppListener(CheckUpdateAppListener checkUpdateAppListener) {
        this.checkUpdateAppListener = checkUpdateAppListener;
    }
}
