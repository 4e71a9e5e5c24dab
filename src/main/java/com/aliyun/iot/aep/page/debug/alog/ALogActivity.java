/*
 * Shows recent logcat output on screen, filtered by a severity level chosen with radio buttons and
 * by an optional keyword, and lets the user copy logs to the clipboard or save a cloud-buffered
 * log to external storage. Choosing a level clears the view and submits a logcat read to the
 * default thread pool. The read fills logList with HTML fragments and then messages mH, which
 * prints a header and the first batch. Later batches are appended each time the scroll view
 * reports reaching the bottom, and shown items leave logList. mLock blocks a second read until the
 * scroll-to-top runnable posted after the first batch clears it.
 */
package com.aliyun.iot.aep.page.debug.alog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.util.SmartScrollView;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import android.support.v4.content.ContextCompat;

/**
 * HandlerLeak is suppressed because mH is an anonymous Handler subclass that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class ALogActivity extends BaseActivity implements SmartScrollView.ISmartScrollChangeListener {

    public TextView aLogShowTv;
    public EditText mALogKeyWordsET;
    public SmartScrollView mALogShowSv;
    /**
     * Read from the edit text at the start of each logcat read; when empty, lines are colour-coded
     * by level instead of being filtered by keyword.
     */
    public String mKeyWords = "";

    /**
     * Created during activity construction, so it is bound to the main looper. It handles every
     * message the same way, ignoring its what value: it replaces the text with a header, shows the
     * first batch and queues the scroll-and-unlock step.
     */
    public final Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            StringBuilder HeadTextSb = new StringBuilder();
            String itemLineSeperator = "<br /><br />";
            HeadTextSb.append("log start").append(itemLineSeperator);
            aLogShowTv.setText(Html.fromHtml(HeadTextSb.toString()));
            showLogMessage(logList);
            refreshShowLog();
        }
    };

    /**
     * Set by UpdateLogMessage before a read is submitted and cleared only by the runnable that
     * refreshShowLog posts, so level clicks between those points are ignored.
     */
    public boolean mLock = false;
    /**
     * Fragments not yet shown. getCurLogcat fills it from a pool thread, and showLogMessage drains
     * it from the end on the main thread.
     */
    public List<String> logList = new ArrayList<String>();

    /**
     * Passed to logcat -t, so each read takes at most the last 40000 buffered lines.
     */
    public final int allCount = 40000;
    /**
     * Upper bound on the number of fragments appended by one showLogMessage call.
     */
    public final int oneCount = 50;
    public final String TAG="ALogActivity";
    /**
     * Level of the last accepted UpdateLogMessage call; the copy button reuses it.
     */
    public String currentlevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarColorWhite();
        setContentView(R.layout.activity_alog_native);
        // Asks for storage permission up front; the save handler checks it again at click time.
        requestPower();

        aLogShowTv = (TextView) findViewById(R.id.alog_show_tv);
        aLogShowTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        mALogKeyWordsET = (EditText) findViewById(R.id.alog_keywords_et);
        mALogShowSv = (SmartScrollView) findViewById(R.id.alog_show_sv);
        // Lets reaching the bottom of the scroll view load the next batch through
        // onScrolledToBootom.
        mALogShowSv.setOnSmartScrollChangeListener(this);

        // title bar
        TextView topbarTitle = (TextView) this.findViewById(R.id.topbar_title_textview);
        topbarTitle.setText(R.string.alog_title);

        ImageView imageView = (ImageView) this.findViewById(R.id.topbar_back_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALogActivity.this.finish();
            }
        });

        Button mALogClearBtn = (Button) findViewById(R.id.alog_clear_btn);
        mALogClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aLogShowTv.setText("");
            }
        });

        // Each level button passes its letter to logcat as the minimum priority in the filter
        // *:level, so D shows D, I, W and E lines.
        Button mALogVUpdateBtn = (Button) findViewById(R.id.alog_v_btn);
        mALogVUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = "V";
                UpdateLogMessage(level);
            }
        });

        Button mALogDUpdateBtn = (Button) findViewById(R.id.alog_d_btn);
        mALogDUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = "D";
                UpdateLogMessage(level);
            }
        });

        Button mALogIUpdateBtn = (Button) findViewById(R.id.alog_i_btn);
        mALogIUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = "I";
                UpdateLogMessage(level);
            }
        });

        Button mALogEUpdateBtn = (Button) findViewById(R.id.alog_e_btn);
        mALogEUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = "E";
                UpdateLogMessage(level);
            }
        });

        Button mALogWUpdateBtn = (Button) findViewById(R.id.alog_w_btn);
        mALogWUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = "W";
                UpdateLogMessage(level);
            }
        });

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.alog_rg);

        // Marks V as selected so the search action below re-clicks a defined button even before
        // the user picks one.
        radioGroup.check(R.id.alog_v_btn);

        if (Build.VERSION.SDK_INT >= 15) {
            // callOnClick needs API 15; on those devices the V handler runs at once and loads the
            // log when the screen opens.
            mALogVUpdateBtn.callOnClick();
        }
        if (Build.VERSION.SDK_INT >= 3) {
            // On the keyboard's search action, re-clicks the checked level button so the typed
            // keyword is applied at the current level; returning false leaves the event
            // unconsumed.
            mALogKeyWordsET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        RadioButton rb = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                        if (Build.VERSION.SDK_INT >= 15) {
                            rb.callOnClick();
                        }
                    }
                    return false;
                }
            });
        }

        alog_copy_btn = (Button) findViewById(R.id.alog_copy_btn);
        alog_copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLog(currentlevel);
            }
        });

        alog_save_btn = (Button) findViewById(R.id.alog_save_btn);
        alog_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked again here because the request made in onCreate may have
                // been denied.
                int result = ContextCompat.checkSelfPermission(ALogActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ALogActivity.this, "请先打开应用存储权限,否则无法保存日志", Toast.LENGTH_LONG).show();
                    return;
                }

                // The callback receives the buffered log as bytes, and createLogFile treats them
                // as gzip data.
                Log2Cloud.getInstance().getLogData(new Log2Cloud.GetLogCallback() {
                    @Override
                    public void callback(byte[] data) {
                        createLogFile(data);
                    }
                });
            }
        });

    }

    /**
     * Requests write permission only when it is not already granted; nothing waits for the answer.
     */
    public void requestPower() {
        //判断是否已经赋予权限
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, permission);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            //如果没有授予该权限，就去提示用户请求
            int REQUEST_CODE_CONTACT = 0x1111;
            String[] permissions = {permission};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        }
    }

    /**
     * The text is cleared before the lock check, so a click during a running read still blanks the
     * view until mH refills it.
     */
    private void UpdateLogMessage(final String level) {
        aLogShowTv.setText("");
        if (mLock) {
            return;
        }

        // Set on the main thread before submitting, so a second click cannot pass the check before
        // the read starts.
        mLock = true;

        currentlevel = level;
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                getCurLogcat(level);
                // mH does not inspect the value 1.
                mH.sendEmptyMessage(1);
            }
        });

    }

    // 写日志到SD card in file
    private void WriteLogToFile(String str) {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.open_sdk_power,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.sdk_available, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String pathDir = Environment.getExternalStorageDirectory() + "//"
                + getResources().getString(R.string.log_name);
        pathDir = pathDir + "_" + System.currentTimeMillis() + ".txt";
        BufferedWriter fos_bw = null;
        try {
            fos_bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(pathDir)));
            fos_bw.write(str);
            Toast.makeText(
                    this,
                    getResources().getString(R.string.save_success) + pathDir,
                    Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT)
                    .show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT)
                    .show();
        } finally {
            if (fos_bw != null) {
                try {
                    fos_bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Obtain log information
    @SuppressLint("DefaultLocale")
    private void getCurLogcat(String level) {
        ALog.d("JC", "getCurLogcat   " + level);
        mKeyWords = mALogKeyWordsET.getText().toString();
        logList.clear();

        Process mLogcatProc = null;
        BufferedReader reader = null;
        try {
            // With -v time, each line begins with a date, a time with milliseconds and a space,
            // followed by the priority letter and a slash.
            mLogcatProc = Runtime.getRuntime().exec(
                    "logcat -v time -t " + allCount + " *:" + level);
            reader = new BufferedReader(new InputStreamReader(
                    mLogcatProc.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                StringBuilder itemTextSb = new StringBuilder();
                if (mKeyWords.equalsIgnoreCase("")) {
                    String itemLineSeperator = "<br /><br />";
                    String tempString=line;
                    if (tempString.length()>24){
                        tempString = tempString.substring(15,25);
                        if (tempString.contains("W/")) {
                            line = "<font color=\"#EE9A00\">" + line + "</font>";
                        } else if (tempString.contains("E/")) {
                            line = "<font color=\"#FF0000\">" + line + "</font>";
                        } else if (tempString.contains("I/")) {
                            line = "<font color=\"#00CD00\">" + line + "</font>";
                        }
                        if (tempString.contains("D/")) {
                            line = "<font color=\"#4169E1\">" + line + "</font>";
                        }
                    }
                    // Every kept line becomes a fragment ending in two HTML line breaks.
                    itemTextSb.append(line + itemLineSeperator);
                } else {
                    // contains is case-sensitive. Lines without the keyword are dropped, and every
                    // occurrence in a kept line is wrapped in red italics, with no level colouring
                    // in this mode.
                    if (line.contains(mKeyWords)) {
                        String replacewordsHead = "<font color=\"#FF0000\"><em>";
                        String replaceWordsTail = "</em></font>";
                        String itemLineSeperator = "<br /><br />";
                        String highline = line.replace(mKeyWords, replacewordsHead
                                + mKeyWords + replaceWordsTail);
                        itemTextSb.append(highline + itemLineSeperator);
                    }
                }
                // Skips the empty builder that a line without the keyword leaves behind.
                if (itemTextSb.length() > 0) {
                    logList.add(itemTextSb.toString());
                }

            }
        } catch (IOException e) {
            // After an IOException, logList keeps the lines read so far, and the caller still
            // messages mH.
            e.printStackTrace();
        }
    }

    public Button alog_copy_btn;
    public Button alog_save_btn;

    @Override
    public void onScrolledToBootom() {
        showLogMessage(logList);
    }

    @Override
    public void onScrolledToTop() {
    }

    /**
     * Posted to mH, so it runs after the current message and first batch are handled. Only this
     * step clears mLock, so the lock spans the read and the first display.
     */
    private void refreshShowLog() {
        mH.post(new Runnable() {
            @Override
            public void run() {
                mALogShowSv.fullScroll(ScrollView.FOCUS_UP);
                mLock = false;
            }
        });
    }

    // Copy logs
    private void copyLog(final String level) {
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final StringBuilder log = getLogMessage(level);
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ClipboardManager cmb = null;
                            if (android.os.Build.VERSION.SDK_INT >= 11) {
                                cmb = (ClipboardManager) ALogActivity.this
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                            }

                            ClipData clip = null;
                            if (android.os.Build.VERSION.SDK_INT >= 11) {
                                clip = ClipData.newPlainText("LOG", log);
                            }
                            if (android.os.Build.VERSION.SDK_INT >= 11) {
                                cmb.setPrimaryClip(clip);
                            }
                        } catch (Exception e) {
                            Toast.makeText(ALogActivity.this, R.string.copy_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(ALogActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // save log
    private void saveLog(String level) {
        StringBuilder log = getLogMessage(level);
        WriteLogToFile(log.toString());
    }

    // get Log Message
    private StringBuilder getLogMessage(String level) {
        StringBuilder log = new StringBuilder();
        BufferedReader reader = null;
        try {
            mKeyWords = mALogKeyWordsET.getText().toString();
            Process mLogcatProc = null;
            mLogcatProc = Runtime.getRuntime().exec(
                    "logcat -v time -t " + allCount + " *:" + level);
            reader = new BufferedReader(new InputStreamReader(
                    mLogcatProc.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (!mKeyWords.equalsIgnoreCase("")) {
                    if (!line.contains(mKeyWords)) {
                        continue;
                    }
                }
                log.append(line);
                log.append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ALogActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return log;
    }

    // Display to an interface controls
    private void showLogMessage(List<String> logList) {

        // Walks backward from the end of the list, so the newest lines appear first. For example,
        // with 120 items, count is 50: indexes 119 down to 70 are shown and removed, then 69 down
        // to 20, then 19 down to 0.
        int count = (logList.size() > oneCount) ? oneCount : logList.size();
        List<String> logListTemp = new ArrayList<String>();
        for (int ii = logList.size() - 1; ii >= logList.size() - count; ii--) {
            String item = logList.get(ii);
            aLogShowTv.append(Html.fromHtml(item));
            logListTemp.add(item);
        }
        // Removing the shown items here keeps the next call from showing them again. removeAll
        // drops every entry equal to one shown, so repeated strings all go at once.
        logList.removeAll(logListTemp);
    }


    /**
     * Writes the gunzipped data as UTF-8 into a Log directory under external storage, creating the
     * directory and file if needed. Any exception is only logged through ILog. Null or non-gzip
     * data makes uncompressToString return null, the write then throws, and the catch handles it
     * with no toast. On success, the toast is posted through the main-thread handler.
     */
    private void createLogFile(byte[] data) {
        // The pattern yields ilop_ followed by the date, a space, the colon-separated time and
        // .log, so each save within a new second gets a new name.
        String fileName = "ilop_" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(new Date()) + ".log";

        OutputStreamWriter oFileWriter = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getCanonicalFile() + "/Log");
            if (!file.exists()) {
                file.mkdirs();
            }
            final File realFile = new File(file, fileName);
            if (!realFile.exists()) {
                realFile.createNewFile();
            }
            oFileWriter = new OutputStreamWriter(new FileOutputStream(realFile), "UTF-8");
            oFileWriter.write(uncompressToString(data));

            oFileWriter.flush();
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    LinkToast.makeText(ALogActivity.this, "日志文件保存在：" + realFile.getPath()).setGravity(Gravity.CENTER).show();
                }
            });
        } catch (Exception e) {
            ILog.e(TAG, e.getMessage());
        } finally {
            if (null != oFileWriter) {
                try {
                    oFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for null or empty input or on an IOException, including data that lacks a gzip
     * header. Otherwise it copies the inflated stream in 256-byte chunks until read returns -1 and
     * decodes the whole result as UTF-8.
     */
    private String uncompressToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("gzip compress error.", e.getMessage());
        }

        return null;
    }
}
