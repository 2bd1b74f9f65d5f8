// Stand-in for the advert SDK's browser activity, which cannot be had: it shows the page named by the
// "url" extra in a WebView and, once the page is loaded, tints the status bar to it with the app's StatusBarTint.
package com.xieqing.yfoo.advertising.theme;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.StatusBarTint;

public class Broswer extends Activity {
    public WebView webView;
    // the status bar colour that StatusBarTint animates from
    public int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getWindow().getStatusBarColor();
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.post(new StatusBarTint(Broswer.this));
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
