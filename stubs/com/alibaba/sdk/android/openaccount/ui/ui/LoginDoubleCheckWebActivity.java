// Stand-in for the sign-in SDK's captcha page: shows the page at extra "url" (title extra "title"); when it goes to
// the extra "callback" address, answers RESULT_OK with action "nocaptcha" and the address's cSessionId, nocToken and
// sig. The stand-in server asks for no captcha, so only a caller given such an address opens it.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginDoubleCheckWebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final String callback = getIntent().getStringExtra("callback");
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (callback == null || !url.startsWith(callback)) {
                    return false;
                }
                Uri answer = Uri.parse(url);
                setResult(RESULT_OK, new Intent().putExtra("action", "nocaptcha")
                        .putExtra("cSessionId", answer.getQueryParameter("cSessionId"))
                        .putExtra("nocToken", answer.getQueryParameter("nocToken"))
                        .putExtra("sig", answer.getQueryParameter("sig")));
                finish();
                return true;
            }
        });
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
