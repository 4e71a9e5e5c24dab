// Stand-in for the OpenAccount SDK's service lookup: OpenAccountService is the only service offered.
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public class OpenAccountSDK {
    private static final OpenAccountService SERVICE = new OpenAccountService() {
        @Override
        public OpenAccountSession getSession() {
            return new OpenAccountSession();
        }
    };

    /** Null for any service other than OpenAccountService. */
    public static <T> T getService(Class<T> type) {
        return type == OpenAccountService.class ? type.cast(SERVICE) : null;
    }
}
