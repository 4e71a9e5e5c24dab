// Stand-in for the UI kit's progress dialog: a real dialog with a message and a horizontal progress bar (0-100).
package com.aliyun.iot.link.ui.component.progress_dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class BGAProgressLoadingDialog extends ProgressDialog {
    public BGAProgressLoadingDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
    }

    public void setBgaProgressBarProgress(int progress) {
        setProgress(progress);
    }
}
