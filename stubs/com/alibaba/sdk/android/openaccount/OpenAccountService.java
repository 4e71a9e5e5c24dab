// Stand-in for the OpenAccount sign-in service: gives the current session and ends it.
package com.alibaba.sdk.android.openaccount;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface OpenAccountService {
    OpenAccountSession getSession();

    /** Ends the session (the app's sign-in session with it). */
    void logout(Context context, LogoutCallback callback);
}
