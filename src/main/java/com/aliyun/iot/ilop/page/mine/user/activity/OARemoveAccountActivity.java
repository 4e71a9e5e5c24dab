/*
 * Confirms and carries out removal of the signed-in account. The next button opens a
 * RemoveSelectorDialogFragment whose clicks come back to onClick. Confirming there sets
 * Constant.isLogout, shows a loading indicator and asks MineOARemoveAccountActivtyHandler to
 * unregister the account. The outcome arrives through onRemoveSuccess or onFailed. Both clear the
 * loading indicator, then either finish with RESULT_OK or reset the flag and show the message.
 * Leaving by the navigation bar, the cancel button or the back key finishes with RESULT_CANCELED.
 */
package com.aliyun.iot.ilop.page.mine.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.iot.Constant;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.base.MineBaseActivity;
import com.aliyun.iot.ilop.page.mine.user.handler.MineOARemoveAccountActivtyHandler;
import com.aliyun.iot.ilop.page.mine.user.interfaces.IMineOARemoveAccountActivityImp;
import com.aliyun.iot.ilop.page.mine.view.RemoveSelectorDialogFragment;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import android.support.v4.content.ContextCompat;

public final class OARemoveAccountActivity extends MineBaseActivity implements View.OnClickListener,IMineOARemoveAccountActivityImp {

    public UINavigationBar navigationBar;
    /**
     * Created in onCreate with this activity as its click listener, so the confirm button inside
     * the dialog reaches onClick.
     */
    public RemoveSelectorDialogFragment dialogFragment;

    /**
     * Built in initHandler with this activity as its callback target, and released in onDestroy
     * through onDestory.
     */
    public MineOARemoveAccountActivtyHandler accountActivtyHandler;
    @Override
    public void initData() {
        navigationBar.setTitle(getString(R.string.setting_remove_account));
    }

    @Override
    public void initEvent() {
        navigationBar.setNavigationBackAction(new UIBarItem.Action(){

            @Override
            public void invoke(View view) {
                OARemoveAccountActivity.this.onBackPressed();
            }
        });
        this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OARemoveAccountActivity.this.onBackPressed();
            }
        });
        this.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.showAllowingStateLoss(getSupportFragmentManager(),"RemoveSelectorDialogFragment");
            }
        });
    }

    @Override
    public void initHandler() {
        accountActivtyHandler = new MineOARemoveAccountActivtyHandler(this);
    }

    @Override
    public void initView() {
        navigationBar = (UINavigationBar) this.findViewById(R.id.navigation_bar);
        navigationBar.setDisplayDividerEnable(false);
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish is called explicitly here, so the navigation bar, the
        // cancel button and the system back key all end the activity with RESULT_CANCELED.
        super.onBackPressed();
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the dialog's confirm button is handled, and clicks with any other id do nothing.
        // The logout flag is set before the request starts, and onFailed puts it back to false.
        if (id == R.id.btn_remove_sure){
            Constant.isLogout = true;
            dialogFragment.dismissAllowingStateLoss();
            LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
            accountActivtyHandler.unRegisterAccount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_mine_setting_account_remove);
        this.setAppBarColorWhite();

        dialogFragment = new RemoveSelectorDialogFragment();
        dialogFragment.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountActivtyHandler.onDestory();

        Fragment tmp = dialogFragment;
        // The dialog may never have been shown, so it is dismissed only while it is attached.
        if (tmp != null && tmp.isAdded()){
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onFailed(String message) {
        // Reverts the flag set on confirmation because the removal did not complete. A null or
        // empty message shows no toast.
        Constant.isLogout = false;
        LoadingCompact.dismissLoading(this);
        if (!TextUtils.isEmpty(message)){
            LinkToast.makeText(this, message).setGravity(Gravity.CENTER).show();
        }
    }

    @Override
    public void onRemoveSuccess() {
        Constant.isLogout = true;
        LoadingCompact.dismissLoading(this);
        LinkToast.makeText(this, ResourceUtils.getString("mine_account_remove_success")).setGravity(Gravity.CENTER).show();
        // RESULT_OK lets the caller tell a completed removal apart from the RESULT_CANCELED set on
        // the back paths.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}
