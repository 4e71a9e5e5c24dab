// Stand-in for the SDK's IoT credential manager: the identity is the signed-in account's user id
// (from the sign-in stand-in); notifyTokenInvalid fires the token-invalid listener as an expired
// token would.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();
    private volatile IoTTokenInvalidListener mListener;

    public interface IoTTokenInvalidListener {
        void onInvalid();
    }

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    /** Null while nobody is signed in. */
    public String getIoTIdentity() {
        UserInfo user = LoginBusiness.getUserInfo();
        return user == null ? null : user.userId;
    }

    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        mListener = listener;
    }

    public void notifyTokenInvalid() {
        IoTTokenInvalidListener listener = mListener;
        if (listener != null) {
            listener.onInvalid();
        }
    }

    public static void resetForTests() {
        INSTANCE.mListener = null;
    }
}
