// Stand-in for the OpenAccount sign-in service: gives the current session.
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface OpenAccountService {
    OpenAccountSession getSession();
}
