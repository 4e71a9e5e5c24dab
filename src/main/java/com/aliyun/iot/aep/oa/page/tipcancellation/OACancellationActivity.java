/*
 * Sends a deregistration request for the account handed over by the tip page and reports the
 * outcome. onCreate reads the account and region code from the intent and fills the tip text. A
 * tap on confirm calls deregister, which builds the login id and region parameters, runs the RPC
 * as an SDK executor task and passes the response to onAnswer on the UI thread. mRunning and the
 * disabled confirm view keep a second request from starting while one is pending. On success the
 * page sets the RESULTCODE result and finishes; otherwise it shows the server's message, if any,
 * and enables confirm again.
 */
package com.aliyun.iot.aep.oa.page.tipcancellation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.MailHelper;
import com.aliyun.iot.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Deregisters a cancelled account (extra ACCOUNT_CANCELLATE, as typed on the login page) in the
 * region chosen on the tip page (extra TIP_CANCELLATE_COUNTRYCODE) through the sign-in server.
 * Done, the page ends with OATipCancellationActivity.RESULTCODE so the tip closes too; a failure
 * is shown and the page stays.
 */
public class OACancellationActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "OA-OACancellationActivity";

    public int mRegionCode;
    public String mAccount;
    public TextView mTipTv;
    public TextView mConfirmTv;
    public boolean mRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_cancellation);
        StatusBarUtil.setTranslucentStatus(this);
        // A missing extra reads as 0, and regionName shows the mainland name for any code other
        // than the three named ones.
        mRegionCode = getIntent().getIntExtra(OATipCancellationActivity.TIP_CANCELLATE_COUNTRYCODE, 0);
        mAccount = getIntent().getStringExtra(OATipCancellationActivity.ACCOUNT_CANCELLATE);
        mTipTv = findViewById(R.id.tv_cancellation_tip);
        mConfirmTv = findViewById(R.id.tv_cancellation_confirm);
        // A null account is passed as an empty string, so the tip never shows the word null in its
        // place.
        mTipTv.setText(getString(R.string.oa_cancellation_tip, mAccount == null ? "" : mAccount, regionName()));
        mConfirmTv.setOnClickListener(this);
        findViewById(R.id.imageview_account_back).setOnClickListener(this);
    }

    private String regionName() {
        switch (mRegionCode) {
            case OATipCancellationActivity.US_CODE:
                return getString(R.string.US);
            case OATipCancellationActivity.SINGAPORE_CODE:
                return getString(R.string.Singapore);
            case OATipCancellationActivity.GERMANY_CODE:
                return getString(R.string.Germany);
            default:
                return getString(R.string.oa_cancellation_china_mainland);
        }
    }

    /** The login id of the typed account: e-mail as is, a phone number with the selected country code. */
    private String loginId() {
        String account = mAccount == null ? "" : mAccount.trim();
        String code = CountryUtils.getSelectedCountryCode();
        // Example: account "5551234" with selected code "1" gives "1-5551234"; with code "86",
        // with no code, or for an e-mail, the trimmed account is sent unchanged.
        if (MailHelper.isEmail(account) || TextUtils.isEmpty(code) || "86".equals(code)) {
            return account;
        }
        return code + "-" + account;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_account_back) {
            finish();
        } else if (v.getId() == R.id.tv_cancellation_confirm && !mRunning) {
            deregister();
        }
    }

    private void deregister() {
        // Set before the task is posted, so a second tap that arrives before the answer is dropped
        // by onClick.
        mRunning = true;
        mConfirmTv.setEnabled(false);
        final Map<String, Object> params = new HashMap<>();
        params.put("loginId", loginId());
        params.put("region", mRegionCode);
        final ExecutorService executor = OpenAccountSDK.getService(ExecutorService.class);
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                RpcResponse response;
                // Any exception becomes a response with code -1 and the exception's message, so
                // the UI side always gets an answer and clears mRunning.
                try {
                    response = RpcUtils.invoke("cancelAccountRequest", params, "cancelaccount");
                } catch (Exception e) {
                    ILog.e(TAG, "cancelaccount failed", e);
                    response = new RpcResponse(-1, e.getMessage(), null);
                }
                // Copied to a final local so that the UI runnable can capture it.
                final RpcResponse done = response;
                executor.postUITask(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(done);
                    }
                });
            }
        });
    }

    private void onAnswer(RpcResponse response) {
        // Cleared before the finishing check, so the flag is reset even when the page is closing;
        // the views are not touched in that case.
        mRunning = false;
        if (isFinishing()) {
            return;
        }
        mConfirmTv.setEnabled(true);
        if (response.code == Result.SUCCESS) {
            LinkToast.makeText(this, getString(R.string.oa_cancellation_done)).show();
            setResult(OATipCancellationActivity.RESULTCODE);
            finish();
        } else if (!TextUtils.isEmpty(response.message)) {
            LinkToast.makeText(this, response.message).show();
        }
    }
}
