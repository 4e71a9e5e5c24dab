/*
 * Hosts a single WebView with JavaScript on, created in code rather than from a layout, and loads
 * the intent's data URI into it; without data it stays blank.
 */
package com.aliyun.iot.aep.page.container;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.iot.ilop.BaseActivity;

/**
 * Web page container: shows the page at the intent's data address; links open in the same page.
 */
public class BoneWebActivity extends BaseActivity {
    public WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load navigations itself instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        Uri page = getIntent().getData();
        if (page != null) {
            mWebView.loadUrl(page.toString());
        }
    }

}
