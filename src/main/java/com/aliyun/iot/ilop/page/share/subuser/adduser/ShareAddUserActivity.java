/*
 * onCreate collects the device ids from the extras and wires the back and share buttons. share
 * checks the input, shows a loading spinner and calls IUserDeviceModule's e-mail or mobile share
 * with one callback. That callback hides the spinner and shows a toast. On success it finishes
 * with RESULT_OK; on failure it stays open so the user can try again.
 */
package com.aliyun.iot.ilop.page.share.subuser.adduser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

/**
 * Shares the devices it is given (extra "iotId", or the list "intent_share_iot_id_list") with the
 * account typed in: an e-mail address, or a phone number with its country code. Returns RESULT_OK
 * once the cloud has sent the invitation.
 */
public class ShareAddUserActivity extends BaseActivity {
    public static final String INTENT_SHARE_IOT_ID = "iotId";
    public static final String INTENT_SHARE_IOT_ID_LIST = "intent_share_iot_id_list";

    /**
     * Filled once in onCreate. It is empty when neither extra is present, and then share stops
     * after checking the input.
     */
    private final List<String> iotIds = new ArrayList<>();
    private EditText accountInput;
    private EditText countryCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_add_user_activity);
        setAppBarColorWhite();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The list wins when both extras are given; the single id is used only when it isn't
            // empty.
            if (extras.getStringArrayList(INTENT_SHARE_IOT_ID_LIST) != null) {
                iotIds.addAll(extras.getStringArrayList(INTENT_SHARE_IOT_ID_LIST));
            } else if (!TextUtils.isEmpty(extras.getString(INTENT_SHARE_IOT_ID))) {
                iotIds.add(extras.getString(INTENT_SHARE_IOT_ID));
            }
        }

        UINavigationBar navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitle(R.string.share_add_user_title);
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        accountInput = findViewById(R.id.share_add_user_account);
        countryCodeInput = findViewById(R.id.share_add_user_country_code);
        findViewById(R.id.share_add_user_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        String account = accountInput.getText().toString().trim();
        String countryCode = countryCodeInput.getText().toString().trim();
        // Any "@" marks an e-mail address; anything else is treated as a phone number and needs
        // the country code.
        boolean email = account.contains("@");
        // A phone number with the code left blank is rejected, while an e-mail address needs no
        // code.
        if (TextUtils.isEmpty(account) || (!email && TextUtils.isEmpty(countryCode))) {
            toast(getString(R.string.share_add_user_empty));
            return;
        }
        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        // Returns before the spinner is shown, so no loading state is left on screen when the
        // module is missing or there are no devices.
        if (module == null || iotIds.isEmpty()) {
            return;
        }
        LoadingCompact.showLoading(this, getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action));
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The answer can arrive after the user has left; an activity that is finishing is
                // not touched.
                if (isFinishing()) {
                    return;
                }
                LoadingCompact.dismissLoading(ShareAddUserActivity.this, true);
                toast(getString(R.string.share_add_user_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                LoadingCompact.dismissLoading(ShareAddUserActivity.this, true);
                // Falls back to the generic network error text when the cloud sends no message.
                toast(TextUtils.isEmpty(msg) ? getString(R.string.component_network_error) : msg);
            }
        };
        if (email) {
            module.shareDeviceForEmail(account, iotIds, callback);
        } else {
            // The country code is sent without its plus sign, so "+1" is sent as "1".
            module.shareDeviceForMobile(account, iotIds, countryCode.replace("+", ""), callback);
        }
    }

    private void toast(String text) {
        LinkToast.makeText(this, text).setGravity(Gravity.CENTER).show();
    }
}
