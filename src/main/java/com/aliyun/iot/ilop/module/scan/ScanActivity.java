/*
 * Scans a code either from the live camera, through MZXingManager, or from one picture picked with
 * ACTION_GET_CONTENT, and returns the first decoded text to the caller as the "result" extra
 * before finishing. The manager is created in onCreate with this activity as its decode listener,
 * and it follows the activity's lifecycle through onResume and onPause. A picked picture comes
 * back in onActivityResult, is turned into a file path and is passed to decodeFromPic. Its outcome
 * arrives in the two Pic callbacks, while camera outcomes arrive in the other two.
 */
package com.aliyun.iot.ilop.module.scan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;

import com.aliyun.iot.aep.sdk.scan.manager.MZXingManager;
import com.aliyun.iot.aep.sdk.scan.manager.OnDecodeOverListener;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 扫码页（page/scan）：相机预览循环解码，或从相册选一张图片解码；解出的文本以 "result" 返回给调用方
 */
public class ScanActivity extends BaseActivity implements OnDecodeOverListener {
    public static final String TAG = "ScanActivity";
    /**
     * Request code that ties the album pick started in onCreate to onActivityResult; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_ALBUM = 1;

    public MZXingManager mzXingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceadd_scan_activity);
        mzXingManager = new MZXingManager(this, this);
        findViewById(R.id.scan_back).setOnClickListener(v -> finish());
        findViewById(R.id.scan_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM));
    }

    @Override
    public void onResume() {
        super.onResume();
        mzXingManager.onResume();
    }

    @Override
    public void onPause() {
        // The manager pauses before super.onPause and resumes after super.onResume, so its camera
        // work stays inside the activity's resumed span.
        mzXingManager.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Android delivers onActivityResult before onResume, so the manager is still in its paused
        // state here; when it has no handler, it is resumed before decodeFromPic is called.
        if (mzXingManager.getHandler() == null) {
            mzXingManager.onResume();
        }
        mzXingManager.decodeFromPic(picturePath(data.getData()));
    }

    /**
     * A file picked from the album: its path, or a copy in the cache for a content URI.
     */
    private String picturePath(Uri uri) {
        // A file URI already names a readable path; a content URI has none, so its bytes are
        // copied into the cache.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every pick reuses this one cache file, overwriting the previous copy.
        File copy = new File(getCacheDir(), "scan_picture");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // A null stream from the resolver copies nothing; read returns -1 at the end of the
            // stream, which stops the loop.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            ILog.e(TAG, "can't read the picture " + uri);
        }
        return copy.getPath();
    }

    private void finishWith(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public void onDecodeSucess(String barCode) {
        finishWith(barCode);
    }

    /**
     * A failed camera decode stays silent, unlike a failed picture decode, which shows a centred
     * toast.
     */
    @Override
    public void onDecodeFail() {
    }

    @Override
    public void onDecodeSucessFormPic(String barCode) {
        finishWith(barCode);
    }

    @Override
    public void onDecodeFailFromPic() {
        LinkToast.makeText(this, getString(R.string.deviceadd_scan_no_code)).setGravity(Gravity.CENTER).show();
    }
}
