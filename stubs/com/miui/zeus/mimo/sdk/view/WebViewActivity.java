// Stand-in for the Mimo SDK's web page (not served): shows the page of extra "load_url".
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("load_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
