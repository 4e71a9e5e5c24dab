// Stand-in for the log library's cipher factory: makes the security-guard cipher for an auth code.
package com.aliyun.alink.linksdk.logextra.encrypt;

import android.content.Context;

public class EncryptFactory {
    public IStaticDataEncrypt create(Context context, String authCode) {
        return SecurityGuardEncrypt.getInstance(context, authCode);
    }
}
