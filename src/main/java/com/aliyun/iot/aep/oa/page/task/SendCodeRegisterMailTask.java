/*
 * Fits the registration mail call into TaskWithToastMessage: asyncExecute sends it, parseData maps
 * the answer's data, and the hooks split the outcome. toastMessageRequired and doFailAfterToast
 * test the same two cases, account taken and captcha request, from opposite sides, so each failure
 * is either toasted or handed to the listener. Success reaches the listener as a bare signal.
 */
package com.aliyun.iot.aep.oa.page.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;
import com.alibaba.sdk.android.openaccount.ui.task.TaskWithToastMessage;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Has the sign-in server send a registration code to an e-mail address (off the main thread; the
 * listener hears the answer on it). cSessionId, nocToken and sig are the captcha answer of a retry,
 * null the first time. Failures are shown as toasts; the listener hears those the page must answer:
 * an account that exists or was cancelled (4013, 28609-28611), and a captcha request.
 */
public class SendCodeRegisterMailTask extends TaskWithToastMessage<SendEmailResult> {

    public interface OnSendCodeMailListener {
        void onFail(Result<SendEmailResult> result);

        void onSuccess();
    }

    public final String cSessionId;
    public final String nocToken;
    public final String sig;
    public final String email;
    /**
     * Set after construction through setSendCodeMailListener; while it is null, the callbacks are
     * skipped.
     */
    public OnSendCodeMailListener listener;

    public SendCodeRegisterMailTask(Activity activity, String cSessionId, String nocToken, String sig, String email) {
        super(activity);
        this.cSessionId = cSessionId;
        this.nocToken = nocToken;
        this.sig = sig;
        this.email = email;
    }

    public void setSendCodeMailListener(OnSendCodeMailListener listener) {
        this.listener = listener;
    }

    @Override
    protected Result<SendEmailResult> asyncExecute(Void... params) {
        Map<String, Object> map = new HashMap<>();
        map.put("email", email);
        // The three captcha fields go together, and only with a non-empty session id.
        if (!TextUtils.isEmpty(cSessionId)) {
            map.put("cSessionId", cSessionId);
            map.put("nocToken", nocToken);
            map.put("sig", sig);
        }
        // Uses the risk-control variant of RpcUtils, unlike the plain invoke in the presenter and
        // the login task; parseJsonResult from the base class builds the Result.
        return parseJsonResult(RpcUtils.invokeWithRiskControlInfo("registerRequest", map, "sendemailcodeforregister"));
    }

    @Override
    protected SendEmailResult parseData(JSONObject data) {
        SendEmailResult result = new SendEmailResult();
        JSONObject check = data.optJSONObject("checkCodeResult");
        // Without checkCodeResult the field stays null, which isCaptchaRequest reads as no
        // captcha; only clientVerifyData is copied.
        if (check != null) {
            result.checkCodeResult = new SendEmailResult.CheckCodeResult();
            result.checkCodeResult.clientVerifyData = check.optString("clientVerifyData");
        }
        return result;
    }

    private static boolean isAccountTaken(int code) {
        return code == 4013 || code == 28609 || code == 28610 || code == 28611;
    }

    private static boolean isCaptchaRequest(Result<SendEmailResult> result) {
        // data, checkCodeResult and a non-empty clientVerifyData must all be present; if any is
        // missing, there is no captcha request.
        return result.data != null && result.data.checkCodeResult != null
                && !TextUtils.isEmpty(result.data.checkCodeResult.clientVerifyData);
    }

    @Override
    protected boolean toastMessageRequired(Result<SendEmailResult> result) {
        // Example: code 4013 gives false here, so there is no toast, and doFailAfterToast passes
        // it to the listener; success is never toasted by this test.
        return !result.isSuccess() && !isAccountTaken(result.code) && !isCaptchaRequest(result);
    }

    @Override
    protected void doSuccessAfterToast(Result<SendEmailResult> result) {
        // Only signals success; the result is not passed on.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected void doFailAfterToast(Result<SendEmailResult> result) {
        if (listener != null && (isAccountTaken(result.code) || isCaptchaRequest(result))) {
            listener.onFail(result);
        }
    }
}
