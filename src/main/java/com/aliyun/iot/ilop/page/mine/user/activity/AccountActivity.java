/*
 * Shows the signed-in user's nickname, phone and e-mail, and starts account removal. The removal
 * page is opened for a result. Only an OK result sends the user to the welcome page and closes
 * this one. Rows with an empty phone or e-mail are hidden.
 */
package com.aliyun.iot.ilop.page.mine.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.base.MineBaseActivity;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * The account (page/me/settings/account): nickname, phone or e-mail, and removing the account. Once the account
 * is removed (and so signed out) the welcome page opens.
 */
public class AccountActivity extends MineBaseActivity {
    /**
     * Request code that identifies the removal page's result in onActivityResult.
     */
    public static final int REQUEST_REMOVE_ACCOUNT = 1001;

    public UINavigationBar navigationBar;
    public TextView mNickName;
    public TextView mPhone;
    public TextView mEmail;
    public View mRemove;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_mine_account_activity);
        setAppBarColorWhite();
    }

    @Override
    public void initView() {
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        mNickName = (TextView) findViewById(R.id.mine_account_nickname);
        mPhone = (TextView) findViewById(R.id.mine_account_phone);
        mEmail = (TextView) findViewById(R.id.mine_account_email);
        mRemove = findViewById(R.id.mine_account_remove);
    }

    @Override
    public void initData() {
        navigationBar.setTitle(R.string.mine_account);
        UserInfo userInfo = LoginBusiness.getUserInfo();
        // With no signed-in user, the texts and row visibility stay as the layout sets them.
        if (null == userInfo) {
            return;
        }
        mNickName.setText(userInfo.userNick);
        show(mPhone, userInfo.userPhone);
        show(mEmail, userInfo.userEmail);
    }

    /**
     * Hides the whole row, the TextView's parent, when the text is null or empty; each value must
     * therefore sit in its own row view.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        ((View) view.getParent()).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initEvent() {
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so this page learns whether the account was removed.
                startActivityForResult(new Intent(AccountActivity.this, OARemoveAccountActivity.class), REQUEST_REMOVE_ACCOUNT);
            }
        });
    }

    @Override
    public void initHandler() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as going back from the removal page, keeps this page open.
        if (REQUEST_REMOVE_ACCOUNT == requestCode && Activity.RESULT_OK == resultCode) {
            Router.getInstance().toUrl(getApplicationContext(), "https://com.aliyun.iot.ilop/page/loginWelcome");
            finish();
        }
    }
}
