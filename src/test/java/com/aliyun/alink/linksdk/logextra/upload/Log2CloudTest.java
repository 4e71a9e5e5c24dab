/*
 * Exercises the app log end to end under Robolectric. Lines written through ILog are stored
 * encrypted in rolling files under the app's logdir folder, exported as one gzipped plain text,
 * and uploaded for feedback together with an optional device log. Each test logs, waits for the
 * storage queue with drainLogs() where needed, and then checks the files, the export or the upload
 * ids. The log module's static state is reset before each test, and the shared test helpers are
 * reset after it.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.OSSClient;
import com.aliyun.alink.linksdk.logextra.encrypt.EncryptFactory;
import com.aliyun.alink.linksdk.logextra.utils.SpUtil;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.DeviceOffLogHelper;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.LogConfig;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.LogFileUtil;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.LogBean;
import com.aliyun.iot.utils.SdkFrameworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.LogUploads;
import testsupport.HomePages;
import testsupport.StandIns;

/** The app's log: encrypted rolling files, and the feedback upload of the app log and a device log. */
@RunWith(RobolectricTestRunner.class)
public class Log2CloudTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The log module and LogConfig keep the first app, preferences and files folder they meet; each test has a new app.
        SpUtil.sp = null;
        // Keeps the folder name of the configured device-log path but places it in this test's
        // files folder, with a trailing slash.
        LogConfig.DEVICE_LOG_FILEPath = new File(app.getFilesDir(), new File(LogConfig.DEVICE_LOG_FILEPath).getName()) + "/";
        // Clears the auth code left over from an earlier test.
        ILog.mAuthCode = "";
    }

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void appLinesLandInEncryptedFilesRolledAtTheMemoryCacheSize() throws Exception {
        // 200 'x' characters: a new char array holds NUL characters, which replace() turns into x.
        String filler = new String(new char[200]).replace('\0', 'x');
        // 400 lines of at least 210 characters each make over 84,000 characters, more than the
        // 75,776 (74 × 1024) that the single rolled file is checked against.
        for (int i = 0; i < 400; i++) {
            ILog.i("Shop", String.format("line %04d %s", i, filler));
        }
        drainLogs();

        File[] rolled = new File(app.getFilesDir(), "logdir").listFiles();
        assertEquals(1, rolled.length);
        String stored = new String(Files.readAllBytes(rolled[0].toPath()), StandardCharsets.UTF_8);
        // The stored file must not contain the plain text, while decrypting with the app's auth
        // code must recover it.
        assertFalse(stored.contains("line 0000"));
        String plain = new EncryptFactory().create(app, SdkFrameworkUtils.getAuthCode()).staticSafeDecrypt(stored);
        assertTrue(plain.contains("line 0000 xx"));
        assertTrue(plain.length() <= 74 * 1024);
        assertFalse("the last lines wait in memory", plain.contains("line 0399"));
    }

    @Test
    public void feedbackUploadPutsTheAppLogUnderTheAccountAndTheDeviceLogInItsFileStore() throws Exception {
        HomePages.signedIn("u3");
        ILog.i("Shop", "feedback line");
        File deviceLog = saveDeviceLog("the device said hello");

        String[] ids = upload();

        // The object id is the account followed by feedback_, digits and .log, as in
        // u3/feedback_123.log; the object is fetched under the feedback-log/ prefix.
        assertTrue(ids[0], ids[0].matches("u3/feedback_\\d+\\.log"));
        assertTrue(gunzip(OSSClient.getObject("feedback-log/" + ids[0])).contains("feedback line"));
        assertEquals("fs1", ids[1]);
        // The device log reaches the file store under the account and file id fs1, with the saved
        // text at its end after a newline.
        assertTrue(new String(LogUploads.deviceLog("u3", "fs1"), StandardCharsets.UTF_8).endsWith("\nthe device said hello"));
        // After the upload, the local device log file is deleted and the noted log name is reset.
        assertFalse(deviceLog.exists());
        assertEquals("", SpUtil.getString(app, "LogName"));
    }

    @Test
    public void withoutADeviceLogTheAppLogStillGoesUpWithAnEmptyDeviceFileId() throws Exception {
        HomePages.signedIn("u4");
        ILog.i("Shop", "only the app");

        String[] ids = upload();

        // No device log was saved, so the device file id is empty and nothing is stored for u4.
        assertEquals("", ids[1]);
        assertTrue(gunzip(OSSClient.getObject("feedback-log/" + ids[0])).contains("only the app"));
        assertNull(LogUploads.deviceLog("u4", "fs1"));
    }

    @Test
    public void theExportHoldsEveryLoggedLineDecryptedAndGzipped() throws Exception {
        HomePages.signedIn("u5");
        // 30 lines of about 210 characters come to some 6,300 characters, far below one rolled
        // file, yet the export must contain both the first and the last line.
        for (int i = 0; i < 30; i++) {
            ILog.e("Shop", "export " + i + new String(new char[200]).replace('\0', 'y'));
        }
        drainLogs();
        String text = export();
        assertTrue(text.contains("export 0yy"));
        assertTrue(text.contains("export 29yy"));
    }

    @Test
    public void withAFullLogDirectoryTheExportHoldsTheNewestFiles() throws Exception {
        HomePages.signedIn("u6");
        drainLogs();
        File dir = new File(app.getFilesDir(), "logdir");
        dir.mkdirs();
        // 21 encrypted files whose names grow with i, so file 20 is the newest of them and file 00
        // the oldest.
        for (int i = 0; i < 21; i++) {
            String text = new EncryptFactory().create(app, SdkFrameworkUtils.getAuthCode())
                    .staticSafeEncrypt(String.format("old file %02d\n", i));
            Files.write(new File(dir, "logfile_" + (1000000000000L + i)).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        ILog.i("Shop", "newest line");

        String text = export();
        assertTrue(text.contains("newest line"));
        // With the newest line added, the export keeps the most recent files: old file 20 is
        // present and old file 01 is not.
        assertTrue(text.contains("old file 20"));
        assertFalse(text.contains("old file 01"));
    }

    private static String export() throws Exception {
        // A single-element array lets the lambda hand the bytes back to the test thread; the latch
        // orders that write before the read.
        final byte[][] data = new byte[1][];
        final CountDownLatch done = new CountDownLatch(1);
        Log2Cloud.getInstance().getLogData(bytes -> {
            data[0] = bytes;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return gunzip(data[0]);
    }

    /** Keeps a device log as error diagnosis does: the log server's file written, the log noted for the upload. */
    private File saveDeviceLog(String text) {
        LogBean bean = new LogBean();
        bean.setLogName("dev1.log");
        bean.setLogNameSign("sign1");
        DeviceOffLogHelper.getInstance().setLogBean(bean);
        LogFileUtil.getInstance().saveLogMessage(text.getBytes(StandardCharsets.UTF_8));
        File file = new File(LogFileUtil.getInstance().saveLogFile("dev1.log", "pkLamp", "lamp1", "1.0"));
        DeviceOffLogHelper.getInstance().saveDeviceLogInfo("pkLamp", "lamp1");
        return file;
    }

    private static String[] upload() throws InterruptedException {
        final String[] ids = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        Log2Cloud.getInstance().uploadLog(null, new OSSManager.OSSUploadCallback() {
            @Override
            public void onUploadSuccess(String ossObjectId, String deviceFileId) {
                ids[0] = ossObjectId;
                ids[1] = deviceFileId;
                done.countDown();
            }

            @Override
            public void onUploadFailed(int code, String msg) {
                // A failure is written into the first id, so the test's later assertion on that id
                // shows the code and message.
                ids[0] = "failed " + code + " " + msg;
                done.countDown();
            }
        });
        assertTrue("upload answered", done.await(15, TimeUnit.SECONDS));
        return ids;
    }

    /** Waits until the log storage's queue has written what was logged so far. */
    private static void drainLogs() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this task runs only
        // after the log writes queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private static String gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            // Reads until read() returns -1 at the end of the gzip stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
