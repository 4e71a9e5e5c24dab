// Stand-in for the sign-in SDK's third-party (Google) sign-in: the stand-in server answers with the OAuth account a
// test gave it (signin.Accounts.registerOAuthAccount), so no provider page opens and no activity result is awaited.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface OauthService {
    /** Signs in with the provider's account; the callback runs on the main thread. */
    void oauth(Activity activity, LoginCallback callback);

    /** Hands a provider page's activity result on; the stand-in opens no such page, so it only logs it. */
    void authorizeCallback(int requestCode, int resultCode, Intent data);
}
