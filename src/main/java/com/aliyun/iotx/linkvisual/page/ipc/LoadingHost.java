/*
 * Lets fragments ask their hosting activity to show or dismiss its shared progress dialog.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.ProgressDialog;

/**
 * An activity that shows a progress dialog for its fragments.
 */
public interface LoadingHost {
    ProgressDialog showProgressDialog(int tip);

    void dismissProgressDialog();
}
