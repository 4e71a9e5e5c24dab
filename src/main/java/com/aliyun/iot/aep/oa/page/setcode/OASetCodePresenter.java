/*
 * Every send and check builds a parameter map and hands it to call(), which runs the RPC on the
 * sign-in SDK's worker and gives the RpcResponse to an Answer on the main thread; the registration
 * mail send goes through SendCodeRegisterMailTask instead. Two fields are shared. view is set to
 * null by clear(), which stops pending answers and ticks. secondsLeft is raised by codeSent() and
 * lowered once a second by the tick Runnable. Every send method returns early while secondsLeft is
 * above 0, so one count-down holds back all kinds of code.
 */
package com.aliyun.iot.aep.oa.page.setcode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;
import com.alibaba.sdk.android.openaccount.ui.model.CheckSmsCodeForRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.CheckSmsCodeForResetPasswordResult;
import com.alibaba.sdk.android.openaccount.ui.model.EmailRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.iot.aep.oa.page.task.SendCodeRegisterMailTask;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends and checks the verification codes of the code page through the sign-in server, off the
 * main thread; the answers reach the view on the main thread until clear(). A wrong or expired
 * code is shown as a toast and the input emptied; a captcha request goes to the view's Check*Fail
 * methods. After a code is sent again, resending waits COUNT_DOWN_SECONDS, told to the view each
 * second.
 */
public class OASetCodePresenter implements OASetCodeContract.OASetCodePresenter {
    public static final String TAG = "OA-OASetCodePresenter";
    public static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Not final, because clear() sets it to null; the tick and call() check it before reaching the
     * view.
     */
    public OASetCodeContract.OASetCodeView view;
    /**
     * Application context, so toasts and resource lookups keep no reference to the page.
     */
    public final Context context;
    /**
     * Posts the one-second ticks on the main thread, the same thread the answers and view calls
     * use.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Seconds left before a code may be sent again; 0 when it may. */
    public int secondsLeft;

    /**
     * Per-call handler for the server's raw answer, run on the main thread only while view is set.
     */
    private interface Answer {
        void onAnswer(RpcResponse response);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before reporting: codeSent sets COUNT_DOWN_SECONDS + 1 = 61 and runs this
            // at once, so the view hears 60, then 59 down to 1 a second apart, and at 0 gets the
            // complete call.
            secondsLeft--;
            // Without a view the chain ends here and is not posted again.
            if (view == null) {
                return;
            }
            if (secondsLeft > 0) {
                view.countDownPhoneRegisterOngoing(secondsLeft);
                handler.postDelayed(this, 1000);
            } else {
                view.countDownPhoneRegisterComplete();
            }
        }
    };

    public OASetCodePresenter(OASetCodeContract.OASetCodeView view, Context context) {
        this.view = view;
        this.context = context.getApplicationContext();
    }

    @Override
    public void CheckSmsCode(Context context, Map<String, Object> maps, String smsCode, String type) {
        // Copied, so adding smsCode leaves the caller's map unchanged.
        Map<String, Object> params = new HashMap<>(maps);
        params.put("smsCode", smsCode);
        // type picks the api and the view methods; an unknown type sends nothing and calls no view
        // method.
        if ("register_phone".equals(type)) {
            call("checksmscodeforregister", params, new Answer() {
                @Override
                public void onAnswer(RpcResponse response) {
                    // Code and message come from the response, and data is a fresh object filled
                    // below, so the view never gets null data.
                    Result<CheckSmsCodeForRegisterResult> result = result(response, new CheckSmsCodeForRegisterResult());
                    // When the answer has no data, token and clientVerifyData stay unset.
                    if (response.data != null) {
                        result.data.token = response.data.optString("token");
                        result.data.clientVerifyData = response.data.optString("clientVerifyData");
                    }
                    // Success is tested first, so a successful answer that also holds
                    // clientVerifyData still counts as success.
                    if (result.isSuccess()) {
                        view.CheckSuccess(result);
                    } else if (!TextUtils.isEmpty(result.data.clientVerifyData)) {
                        view.CheckFail(result);
                    } else {
                        wrongCode(response);
                    }
                }
            });
        } else if ("reset_password_phone".equals(type)) {
            call("checksmscodeforresetpassword", params, new Answer() {
                @Override
                public void onAnswer(RpcResponse response) {
                    Result<CheckSmsCodeForResetPasswordResult> result =
                            result(response, new CheckSmsCodeForResetPasswordResult());
                    if (response.data != null) {
                        result.data.token = response.data.optString("token");
                        // Reset answers also carry smsCheckTrustToken, which the register branch
                        // does not read.
                        result.data.smsCheckTrustToken = response.data.optString("smsCheckTrustToken");
                        result.data.clientVerifyData = response.data.optString("clientVerifyData");
                    }
                    if (result.isSuccess()) {
                        view.CheckSuccessForResetPassword(result);
                    } else if (!TextUtils.isEmpty(result.data.clientVerifyData)) {
                        view.CheckFailForResetPassword(result);
                    } else {
                        wrongCode(response);
                    }
                }
            });
        } else if ("register_mail".equals(type) || "reset_password_mail".equals(type)) {
            // Both mail types share one Answer; register picks the api name and what success does.
            final boolean register = "register_mail".equals(type);
            call(register ? "checkemailcodeforregister" : "checkemailcodeforresetpassword", params, new Answer() {
                @Override
                public void onAnswer(RpcResponse response) {
                    // Only the code is tested, so every mail failure, a captcha request included,
                    // is toasted and the input emptied.
                    if (response.code != Result.SUCCESS) {
                        wrongCode(response);
                    } else if (register) {
                        // Registration success hands the view no result.
                        view.JumpMailRegister();
                    } else {
                        Result<EmailRegisterResult> result = result(response, new EmailRegisterResult());
                        result.data.emailToken = response.data.optString("emailToken");
                        view.CheckSuccessMailResetPassword(result);
                    }
                }
            });
        }
    }

    @Override
    public void SendPhoneSmsCode(Context context, String mobileLocationCode, String mobile) {
        // Goes through sendCode like the phone reset send, and so waits for the count-down.
        sendCode("sendsmscodeforregister", phone(mobileLocationCode, mobile));
    }

    @Override
    public void SendMailRegisterSmsCode(Context context, String mail) {
        // The task is built on an Activity; with any other context, or while the count-down runs,
        // nothing is sent.
        if (secondsLeft > 0 || !(context instanceof Activity)) {
            return;
        }
        // First send, so the three captcha arguments are null.
        SendCodeRegisterMailTask task = new SendCodeRegisterMailTask((Activity) context, null, null, null, mail);
        task.setSendCodeMailListener(new SendCodeRegisterMailTask.OnSendCodeMailListener() {
            @Override
            public void onFail(Result<SendEmailResult> result) {
                // Reached only for account-taken and captcha failures, which the task does not
                // toast itself; here the server message is toasted.
                toast(result.message);
            }

            @Override
            public void onSuccess() {
                // Starts the shared count-down, which also holds back the phone and reset sends.
                codeSent();
            }
        });
        task.execute();
    }

    @Override
    public void SendPhoneSmsCodeForResetPassword(Context context, String mobileLocationCode, String mobile) {
        sendCode("sendsmscodeforresetpassword", phone(mobileLocationCode, mobile));
    }

    /** cSessionId, nocToken and sig: the captcha answer of a retry, null the first time. */
    @Override
    public void SendMailSmsCodeForResetPassword(Context context, String cSessionId, String nocToken, String sig, String mail) {
        if (secondsLeft > 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("email", mail);
        // A null or empty session id sends the e-mail alone, without the other two captcha fields.
        if (!TextUtils.isEmpty(cSessionId)) {
            params.put("cSessionId", cSessionId);
            params.put("nocToken", nocToken);
            params.put("sig", sig);
        }
        call("sendemailcodeforresetpassword", params, new Answer() {
            @Override
            public void onAnswer(RpcResponse response) {
                // Null-safe read of checkCodeResult; it only matters when the answer failed.
                JSONObject check = response.data == null ? null : response.data.optJSONObject("checkCodeResult");
                if (response.code == Result.SUCCESS) {
                    codeSent();
                } else if (check != null) {
                    Result<SendEmailResult> result = result(response, new SendEmailResult());
                    result.data.checkCodeResult = new SendEmailResult.CheckCodeResult();
                    result.data.checkCodeResult.clientVerifyData = check.optString("clientVerifyData");
                    view.SendFailMailResetPassword(result);
                } else {
                    // Other failures only toast; the count-down does not start, so the user can
                    // send again at once.
                    toast(response.message);
                }
            }
        });
    }

    @Override
    public void clear() {
        // Removes a pending tick and drops the view; RPCs already running still finish, but call()
        // discards their answers.
        handler.removeCallbacks(tick);
        view = null;
    }

    private static Map<String, Object> phone(String mobileLocationCode, String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobileLocationCode", mobileLocationCode);
        params.put("mobile", mobile);
        return params;
    }

    /** Sends a code again unless the count-down still runs. */
    private void sendCode(String api, Map<String, Object> params) {
        if (secondsLeft > 0) {
            return;
        }
        call(api, params, new Answer() {
            @Override
            public void onAnswer(RpcResponse response) {
                if (response.code == Result.SUCCESS) {
                    codeSent();
                } else {
                    toast(response.message);
                }
            }
        });
    }

    private void codeSent() {
        toast(ResourceUtils.getString(context, "ali_sdk_openaccount_text_code_sent"));
        // One above the limit, because the tick decrements before it reports.
        secondsLeft = COUNT_DOWN_SECONDS + 1;
        // Cancels any pending tick, so a second send does not start a second chain that would
        // count down twice a second.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void wrongCode(RpcResponse response) {
        toast(response.message);
        view.ClearCode();
    }

    private void toast(String message) {
        // A failure whose answer has no message therefore shows no toast.
        if (!TextUtils.isEmpty(message)) {
            LinkToast.makeText(context, message).show();
        }
    }

    /**
     * Copies code and message and attaches the caller's fresh data object; copying fields from the
     * JSON is left to the caller.
     */
    private static <T> Result<T> result(RpcResponse response, T data) {
        Result<T> result = new Result<>();
        result.code = response.code;
        result.message = response.message;
        result.data = data;
        return result;
    }

    /** Runs the call on the sign-in SDK's background thread; answer runs on the main thread while the view is set. */
    private void call(final String api, final Map<String, Object> params, final Answer answer) {
        // Both the background run and the hop back to the main thread go through the sign-in SDK's
        // executor.
        final ExecutorService executor = OpenAccountSDK.getService(ExecutorService.class);
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                RpcResponse response;
                try {
                    // The request name is api plus "Request", e.g. checksmscodeforregister becomes
                    // checksmscodeforregisterRequest.
                    response = RpcUtils.invoke(api + "Request", params, api);
                } catch (Exception e) {
                    ILog.e(TAG, api + " failed", e);
                    // An exception is logged and becomes a response with code -1 and the
                    // exception's message, so the Answer always runs with a response object rather
                    // than seeing the exception.
                    response = new RpcResponse(-1, e.getMessage(), null);
                }
                final RpcResponse done = response;
                executor.postUITask(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery on the main thread, so an answer that arrives after
                        // clear() is dropped.
                        if (view != null) {
                            answer.onAnswer(done);
                        }
                    }
                });
            }
        });
    }
}
