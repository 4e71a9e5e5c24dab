/*
 * A LeakCanary display service that, after the library's default handling, writes the analysis
 * result to the log. It also appends a timestamped record to a per-day file in a leak folder on
 * external storage.
 */
package com.aliyun.iot.debugcanary;

import android.os.Environment;
import android.util.Log;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeakService  extends DisplayLeakService
{
    public static final String TAG = "LeakService";

    /**
     * Each record is two blank lines, the time of day, a separator, the leaking class name, the
     * leakFound flag and the trace text. The trace text stays empty when the result has no trace.
     */
    @Override public void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        Log.d(TAG, "afterDefaultHandling");
        Log.d(TAG, result.className);
        Log.d(TAG, result.leakFound + "");
        String leakTrace = "";
        if (result.leakTrace != null) {
            Log.d(TAG, result.leakTrace.toString());
            leakTrace = result.leakTrace.toString();
        }
        SimpleDateFormat fLogicTime = new SimpleDateFormat("HH:mm:ss");
        String logicTimeStr = fLogicTime.format(new Date());
        StringBuilder stringBuilder = new StringBuilder().append("\r\n").append("\r\n")
                .append(logicTimeStr).append("\r\n")
                .append("==============================").append("\r\n")
                .append(result.className).append("\r\n")
                .append(result.leakFound).append("\r\n")
                .append(leakTrace);
        // The file is named after the current date, so every leak reported on the same day is
        // appended to the same file.
        SimpleDateFormat fileName = new SimpleDateFormat("yyyy-MM-dd");
        String logFileName = fileName.format(new Date());
        String sdCardPathDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(sdCardPathDir + File.separator +  "com.aliyun.iot.living" + "/leak/");
        if (!appDir.exists()) {
            // Creates the folder and any missing parent folders on first use.
            appDir.mkdirs();
        }
        File logFile = new File(appDir,  logFileName + ".log");
        writeFileSdcardFile(logFile,stringBuilder.toString());

    }

    /**
     * Opens the file in append mode so earlier records are kept, and writes the text in the
     * platform default charset. Errors are printed, not thrown.
     */
    public void writeFileSdcardFile(File file,String fileContent){
        try {
            FileOutputStream outputStream = new FileOutputStream(file, true);
            outputStream.write(fileContent.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
