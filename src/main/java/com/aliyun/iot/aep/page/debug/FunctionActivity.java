/*
 * Debug menu that lists tools by position and maps each tap to a page or an action. In the public
 * edition it closes at once. In the publish-develop edition it offers only the log page; otherwise
 * it offers 19 entries. The log-saving entry runs this path: check storage permission, fetch gzip
 * log bytes from Log2Cloud, decompress them to UTF-8 text, write a timestamped file under the
 * external storage Log folder, then post a toast on the main thread. login and logout use
 * OpenAccount services and update the login flag and the menu label.
 */
package com.aliyun.iot.aep.page.debug;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.iot.aep.page.debug.alog.ALogActivity;
import com.aliyun.iot.aep.page.debug.bone.BoneActivity;
import com.aliyun.iot.aep.page.debug.coap.CoapNewActivity;
import com.aliyun.iot.aep.page.debug.crash.CrashActivity;
import com.aliyun.iot.aep.page.debug.distribution.DistributionDebugActivity;
import com.aliyun.iot.aep.page.debug.environment.EnvironmentActivity;
import com.aliyun.iot.aep.page.debug.language.LanguageActivity;
import com.aliyun.iot.aep.page.debug.performance.MonitorActivity;
import com.aliyun.iot.aep.page.debug.plugin.PluginDebugActivity;
import com.aliyun.iot.aep.page.debug.record.PluginRecordActivity;
import com.aliyun.iot.aep.page.debug.rhythm.GroupRhythmActivity;
import com.aliyun.iot.aep.page.debug.rhythm.RhythmActivity;
import com.aliyun.iot.aep.page.debug.scan.ScanTestActivity;
import com.aliyun.iot.aep.page.debug.sdk.DiscoveryDebugActivity;
import com.aliyun.iot.aep.page.debug.sdk.InitSdkDebugActivity;
import com.aliyun.iot.aep.page.debug.timer.TimerActivity;
import com.aliyun.iot.aep.page.debug.web.WebActivity;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.EditionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import android.support.v4.content.ContextCompat;

/**
 * 各类功能列表界面
 */

public class FunctionActivity extends BaseActivity {
    public UINavigationBar uiNavigationBar;
    public TextView topbar_menu_textview;
    public ListView lv_function;
    public String [] functions;

    public final String TAG = "FunctionActivity";

    /**
     * A RESULT_OK result for this request code, from the scan test page, closes this menu in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SCAN_TEST = 2222;

    /**
     * Set to true by login's success callback and back to false by logout's.
     */
    public Boolean login= false;
    public String publish;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan test entry starts a page with this code, so only that page can close the
        // menu this way.
        if (requestCode == REQUEST_CODE_SCAN_TEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 公版不显示
        if (EditionUtil.isPublicEdition()) {
            // Returns before any layout is set, so none of the views below exist in the public
            // edition.
            finish();
            return;
        }

        // Called before setContentView.
        setAppBarColorWhite();
        setContentView(R.layout.activity_function_list);

        uiNavigationBar = (UINavigationBar) findViewById(R.id.top_bar);
        uiNavigationBar.setTitle(R.string.debug);

        uiNavigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });


        lv_function = findViewById(R.id.lv_function);
        // Each array index must match a case in the click listener below; an entry without a
        // matching case reaches default and throws IllegalStateException.
        if (EditionUtil.isPublishDevelop()) {
            functions = new String[] { "日志" };
        } else {
            functions = new String[]{"环境切换", "WEB调试", "Bone调试", "日志", "性能监测", "律动压测", "本地通信压测", "配网压测", "新老插件调试", "获取本地调试日志",
                                     "内存泄漏监测", "SDK初始化时间统计", "崩溃捕捉测试","计时器", "多语言本地化测试", "组律动测试", "插件启动日志", "扫码调试", "本地定时扫描" };
        }
        // simple_list_item_1 shows each label as a single text row.
        ArrayAdapter arrayAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,functions);

        lv_function.setAdapter(arrayAdapter);

        lv_function.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Repeats the same edition check used when the array was built, so positions map
                // onto the list that is actually shown.
                if (EditionUtil.isPublishDevelop()) {
                    switch (position) {
                        case 0:
                            FunctionActivity.this.startActivity(new Intent(FunctionActivity.this, ALogActivity.class));
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: " + position);
                    }
                } else {
                    switch (position) {
                        case 0:
                            EnvironmentActivity.show(FunctionActivity.this);
                            break;
                        case 1: {
                            try {
                                // Probes for the container class by name; if it is not on the
                                // classpath, a toast appears instead of starting WebActivity.
                                Class.forName("com.aliyun.iot.aep.page.container.BoneWebActivity");
                                startActivity(new Intent(FunctionActivity.this, WebActivity.class));
                            } catch (ClassNotFoundException e) {
                                Toast.makeText(FunctionActivity.this, "抱歉，没有引用H5开发包，暂时不能使用", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                        case 2:
                            startActivity(new Intent(FunctionActivity.this, BoneActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(FunctionActivity.this, ALogActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(FunctionActivity.this, MonitorActivity.class));
                            break;
                        case 5:
                            startActivity(new Intent(FunctionActivity.this, RhythmActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(FunctionActivity.this, CoapNewActivity.class));
                            break;
                        case 7:
                            startActivity(new Intent(FunctionActivity.this, DistributionDebugActivity.class));
                            break;
                        case 8:
                            startActivity(new Intent(FunctionActivity.this, PluginDebugActivity.class));
                            break;
                        case 9:
                            // The permission is checked again at tap time, because the user may
                            // have denied the prompt from requestPower.
                            if (ContextCompat.checkSelfPermission(FunctionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(FunctionActivity.this, "请先打开应用存储权限,否则无法保存日志", Toast.LENGTH_LONG).show();
                            } else {
                                // createLogFile posts its toast through the main-thread handler,
                                // so the callback may run on any thread.
                                Log2Cloud.getInstance().getLogData(new Log2Cloud.GetLogCallback() {
                                    @Override
                                    public void callback(byte[] data) {
                                        createLogFile(data);
                                    }
                                });
                            }
                            break;
                        case 10:
                            //内存泄漏监测
                            final AConfigure instance = AConfigure.getInstance();
                            // A stored "1" preselects "开启" (index 1); any other value, or none,
                            // preselects index 0.
                            int checkedItem = "1".equals(instance.getSpConfig("memory_leak")) ? 1 : 0;
                            new AlertDialog.Builder(FunctionActivity.this).setSingleChoiceItems(new String[]{"关闭", "开启"}, checkedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is 0 or 1, so the stored value is "0" or "1", matching
                                    // the read above.
                                    instance.updateSpConfig("memory_leak", String.valueOf(which));
                                    Toast.makeText(FunctionActivity.this.getApplicationContext(), "3秒后重启", Toast.LENGTH_SHORT).show();
                                    // Kills this app's own process after 3000 ms, matching the
                                    // toast about restarting in 3 seconds.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    }, 3000);
                                    dialog.dismiss();
                                }
                            }).show();
                            break;
                        case 11:
                            startActivity(new Intent(FunctionActivity.this, InitSdkDebugActivity.class));
                            break;
                        case 12:
                            startActivity(new Intent(FunctionActivity.this, CrashActivity.class));
                            break;
                        case 13:
                            startActivity(new Intent(FunctionActivity.this, TimerActivity.class));
                            break;
                        case 14:
                            startActivity(new Intent(FunctionActivity.this, LanguageActivity.class));
                            break;
                        case 15:
                            startActivity(new Intent(FunctionActivity.this, GroupRhythmActivity.class));
                            break;
                        case 16:
                            startActivity(new Intent(FunctionActivity.this, PluginRecordActivity.class));
                            break;
                        case 17:
                            // Started for result so that a RESULT_OK from the scan test page
                            // closes this menu.
                            startActivityForResult(new Intent(FunctionActivity.this, ScanTestActivity.class), REQUEST_CODE_SCAN_TEST);
                            break;
                        case 18:
                            startActivity(new Intent(FunctionActivity.this, DiscoveryDebugActivity.class));
                            break;
                        default:
                            // Reached only if the list and this switch disagree on the number of
                            // entries.
                            throw new IllegalStateException("Unexpected value: " + position);
                    }
                }
            }
        });

        // Asks for storage access up front, which the log-saving entry needs later.
        requestPower();
    }

    /**
     * Prompts only when the permission is not yet granted; the answer is not handled in this
     * class.
     */
    public void requestPower(){
        //判断是否已经赋予权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1111);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Activity's two-argument startActivityForResult delegates to this overload, so any launch
        // with request code 201 closes this menu right after starting the target.
        if (requestCode == 201) {
            finish();
        }
    }

    private void createLogFile(final byte[] data) {
        // Stays null until the writer is opened, so finally closes only a writer that was created.
        OutputStreamWriter osw = null;
        final File realFile;
        try {
            // Name is "ilop_", then the local time as yyyy-MM-dd HH:mm:ss, then ".log", so it
            // contains a space and colons.
            String fileName = "ilop_"+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())+".log";

            // Log folder under the external storage root, created with its parents when missing.
            File f = new File(Environment.getExternalStorageDirectory().getCanonicalFile() + "/Log");
            if (!f.exists()) {
                f.mkdirs();
            }
            realFile = new File(f, fileName);
            if (!realFile.exists()) {
                // If a file with the same name (same second) already exists, FileOutputStream
                // without append truncates it before writing.
                realFile.createNewFile();
            }
            osw = new OutputStreamWriter(new FileOutputStream(realFile), "UTF-8");
            // Writes the decompressed log text, encoded as UTF-8 by this writer.
            osw.write(uncompressToString(data));
            osw.flush();

            // Posted to the main-thread handler so the toast shows on the UI thread whatever
            // thread called this method.
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    LinkToast.makeText(FunctionActivity.this, "日志文件保存在：" + realFile.getPath()).setGravity(Gravity.CENTER).show();
                }
            });
        } catch (Exception e) {
            // Any failure is only logged; the user gets no toast in that case.
            ILog.e(TAG, e.getMessage());
        } finally {
            // Closing the writer also closes the FileOutputStream it wraps.
            if (null != osw) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for null or empty input, and when gzip reading throws an IOException.
     */
    private String uncompressToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            // Reads up to 256 bytes at a time until read returns -1; for example, 600 decompressed
            // bytes may arrive as 256, 256 and 88.
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // Decodes the collected bytes as UTF-8, the same charset createLogFile writes with.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("gzip compress error.", e.getMessage());
        }

        return null;
    }
    /**
     * 登陆
     */
    public void login() {
        // Opens the OpenAccount login UI; success sets login to true and the menu text to "退出",
        // and an exception from showLogin is shown as a toast.
        OpenAccountUIService openAccountUiService = OpenAccountSDK.getService(OpenAccountUIService.class);

        try {
            openAccountUiService.showLogin(this, new LoginCallback() {
                @Override
                public void onSuccess(OpenAccountSession session) {
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
                    login=true;
                    topbar_menu_textview.setText("退出");
                }

                @Override
                public void onFailure(int code, String message) {
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                }


            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "登录异常" + e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 注销授权
     */
    public void logout (){
        // Reverses login: success sets login to false and the menu text back to "登录", and failures
        // and exceptions only show toasts.
        OpenAccountService openAccountService = OpenAccountSDK.getService(OpenAccountService.class);
        try {
            openAccountService.logout(getApplicationContext(), new LogoutCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(getApplicationContext(), "登出成功", Toast.LENGTH_LONG).show();
                    login=false;
                    topbar_menu_textview.setText("登录");
                }

                @Override
                public void onFailure(int code, String message) {
                    Toast.makeText(getApplicationContext(), "登出失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "登出异常" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
