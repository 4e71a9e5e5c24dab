/*
 * Base activity that runs a fixed setup order and tracks its own lifecycle state. onCreate first
 * asks checkArguments about the intent extras; only if they pass does it set the layout, register
 * with ActivityStack and call the hooks in order: listeners, views, data, presenter, events.
 * onDestroy releases resources and removes the activity from the stack again. One loading dialog
 * is created lazily and reused until dismissed, and each new toast cancels the one before it.
 * switchFragment hides and shows fragments in one container instead of replacing them.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.aliyun.iotx.linkvisual.page.ipc.view.UniversalHeader;

public abstract class BaseActivity2 extends AppCompatActivity implements LoadingHost {

    public BaseActivity2 currentActivity;
    public UniversalHeader header;
    public String tag;

    public ProgressDialog loadingDialog;
    public Toast toast;
    public boolean stopped;
    public boolean destroyed;
    public Fragment currentFragment;

    public void initHeader() {
        header = (UniversalHeader) findViewById(R.id.header);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public abstract int getLayoutId();

    public static ProgressDialog getLoadingDialog(BaseActivity2 activity) {
        return activity.loadingDialog;
    }

    /**
     * A tip of 0 means no resource, so the dialog is shown with a null message.
     */
    @Override
    public ProgressDialog showProgressDialog(int tip) {
        return showLoading(tip == 0 ? null : getString(tip));
    }

    @Override
    public void dismissProgressDialog() {
        // Posted to the UI thread so background callers can dismiss the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingDialog(BaseActivity2.this) != null && getLoadingDialog(BaseActivity2.this).isShowing()) {
                    try {
                        getLoadingDialog(BaseActivity2.this).dismiss();
                        // Clearing the field makes the next showLoading create a fresh dialog.
                        setLoadingDialog(BaseActivity2.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * True when currentActivity is null (before setup or after onDestroy), finishing, or flagged
     * destroyed.
     */
    public boolean isActivityGone() {
        if (currentActivity == null
                || currentActivity.isFinishing()
                || currentActivity.isActivityDestroyed()
                ) {
            return true;
        } else {
            return false;
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        // If the check fails, the activity finishes without a layout or stack entry; the later
        // finishActivity call in onDestroy then removes nothing from the stack.
        if (checkArguments(getIntent().getExtras())) {
            setContentView(getLayoutId());
            ActivityStack.getInstance().pushActivity(this);
            currentActivity = this;
            initListeners();
            initViews();
            initData();
            initPresenter();
            initEvents();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so isActivityDestroyed already reports true during teardown.
        destroyed = true;
        super.onDestroy();
        currentActivity = null;
        releaseResources();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both flags are reset, so isStoppedOrDestroyed turns false again once the activity is
        // visible.
        stopped = false;
        destroyed = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dropping the reference lets the next showToast skip cancel and build a new toast.
        stopped = true;

        if (toast != null) {
            toast = null;
        }
    }

    public boolean isStoppedOrDestroyed() {
        return stopped || destroyed;
    }

    public boolean checkArguments(Bundle bundle) {
        return true;
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void initPresenter() {
    }

    public void initEvents() {
    }

    public void releaseResources() {
    }

    public ProgressDialog showLoading() {
        return showProgressDialog(R.string.ipc_loading);
    }

    public ProgressDialog showLoading(String text) {
        // Created once and then reused; only the message changes on later calls.
        if(loadingDialog == null) {
            loadingDialog = ProgressDialogs.create(this, text);
        }
        // Guards against ProgressDialogs.create handing back null.
        if(loadingDialog != null) {
            loadingDialog.setMessage(text);
            loadingDialog.show();
        }
        return loadingDialog;
    }

    public static ProgressDialog setLoadingDialog(BaseActivity2 activity, ProgressDialog dialog) {
        activity.loadingDialog = dialog;
        return dialog;
    }

    public void showToast(final String content) {

        // No toast once the activity is finishing, destroyed or not yet set up.
        if (isActivityGone()) {
            return;
        }

        // A thread with no Looper cannot show a Toast, so the call is reposted to the UI thread
        // and runs again there.
        if (Looper.myLooper() == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(content);
                }
            });
            return;
        }
        // Cancelling the previous toast keeps only the newest message on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Fragments already added are shown or hidden instead of removed, so their views and state
     * survive a switch; a null target does nothing.
     */
    public void switchFragment(int viewId, Fragment to) {

        if (to != null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (to.isAdded()) { // 先判断是否被add过
                if (currentFragment != null) {
                    transaction.hide(currentFragment).show(to); // 隐藏当前的fragment，显示下一个
                } else {
                    transaction.show(to);
                }
            } else { // 隐藏当前的fragment，add下一个到Activity中
                if (currentFragment != null) {
                    transaction.hide(currentFragment).add(viewId, to);
                } else {
                    transaction.add(viewId, to);
                }
            }

            // Set before commit so currentFragment reflects the target at once, while the
            // transaction itself runs later.
            currentFragment = to;
            // Allowing state loss keeps a switch after onSaveInstanceState from throwing.
            transaction.commitAllowingStateLoss();
        }
    }

}
