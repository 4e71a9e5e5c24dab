/*
 * Pairs the verification-code screen with its presenter. The view side lists the outcomes the
 * presenter reports back, and the presenter side lists the check and send requests the screen
 * makes.
 */
package com.aliyun.iot.aep.oa.page.setcode;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.model.CheckSmsCodeForRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.CheckSmsCodeForResetPasswordResult;
import com.alibaba.sdk.android.openaccount.ui.model.EmailRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;

import java.util.Map;

/**
 * Groups the two roles so that each side works only against the other's interface.
 */
public interface OASetCodeContract {
    /**
     * Callbacks the presenter uses for check and send results, clearing input, the mail register
     * jump, and the resend countdown.
     */
    interface OASetCodeView {
        //校验验证码失败
        void CheckFail(Result<CheckSmsCodeForRegisterResult> result);

        //重置密码校验验证码失败
        void CheckFailForResetPassword(Result<CheckSmsCodeForResetPasswordResult> result);

        //邮箱重置密码校验验证码失败
        void CheckFailMailResetPassword(Result<EmailRegisterResult> result);

        //校验验证码成功
        void CheckSuccess(Result<CheckSmsCodeForRegisterResult> result);

        //重置密码校验验证码成功
        void CheckSuccessForResetPassword(Result<CheckSmsCodeForResetPasswordResult> result);

        //邮箱重置密码校验验证码成功
        void CheckSuccessMailResetPassword(Result<EmailRegisterResult> result);

        //清除验证码
        void ClearCode();

        //邮箱跳转
        void JumpMailRegister();

        //邮箱重置密码发送失败
        void SendFailMailResetPassword(Result<SendEmailResult> result);

        //重新获取验证码--结束
        void countDownPhoneRegisterComplete();

        //重新获取验证码--中
        void countDownPhoneRegisterOngoing(int i);
    }

    /**
     * CheckSmsCode takes the flow name in type and the account fields in maps. The reset-password
     * mail send also takes captcha session data, which the screen passes as null on a first send.
     */
    interface OASetCodePresenter {
        //校验验证码
        void CheckSmsCode(Context context, Map<String, Object> maps, String smsCode, String type);
        //给手机号发送验证码
        void SendPhoneSmsCode(Context context, String mobileLocationCode, String mobile);
        //给邮箱发送验证码
        void SendMailRegisterSmsCode(Context context, String mail);
        //给手机号重置密码的验证码
        void SendPhoneSmsCodeForResetPassword(Context context, String mobileLocationCode, String mobile);
        //给邮箱重置密码的验证码
        void SendMailSmsCodeForResetPassword(Context context, String cSessionId, String nocToken, String sig, String mail);
        /**
         * Called by the activity in onDestroy, before the superclass call.
         */
        void clear();
    }
}
