// Stand-in for the log library's security-guard cipher: AES (see the security guard stand-in) keyed by
// the app and the auth code; text that cannot be handled gives "".
package com.aliyun.alink.linksdk.logextra.encrypt;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.DynamicDataEncryptComp;
import com.alibaba.wireless.security.open.SecException;

public class SecurityGuardEncrypt implements IStaticDataEncrypt {
    private final DynamicDataEncryptComp mCipher;

    private SecurityGuardEncrypt(String keySeed) {
        mCipher = new DynamicDataEncryptComp(keySeed);
    }

    public static SecurityGuardEncrypt getInstance(Context context, String authCode) {
        return new SecurityGuardEncrypt(context.getPackageName() + "/" + authCode);
    }

    @Override
    public String staticSafeEncrypt(String plain) {
        try {
            return mCipher.dynamicEncryptDDp(plain);
        } catch (SecException e) {
            Log.e("SecurityGuardEncrypt", "encrypt", e);
            return "";
        }
    }

    @Override
    public String staticSafeDecrypt(String encrypted) {
        try {
            return mCipher.dynamicDecryptDDp(encrypted);
        } catch (SecException e) {
            Log.e("SecurityGuardEncrypt", "decrypt", e);
            return "";
        }
    }
}
