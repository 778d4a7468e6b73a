/*
 * Loads one page into a WebView, taking the address and a title code from the starting intent. The
 * loading dialog covers the load until the first page finishes, and links followed inside the page
 * stay in the same view.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;

/**
 * Shows the page given as "url". "webType" names it for the title: "1" the help videos, "2" the
 * FAQ.
 */
public class ShowWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);
        mIntent = getIntent();
        String webType = mIntent.getStringExtra("webType");
        // Any other webType, or none at all, sets no toolbar title here.
        if ("1".equals(webType)) {
            super.setToolbarTitle(R.string.string_videos);
        } else if ("2".equals(webType)) {
            super.setToolbarTitle(R.string.string_faq);
        }
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
        webView = (WebView) findViewById(R.id.webview);
        setWebView();
        // The dialog shown here is dismissed in onPageFinished.
        mLoadingDialog.show(R.string.string_loading);
        webView.loadUrl(mIntent.getStringExtra("url"));
    }

    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // With the wide viewport, a page wider than the screen is laid out zoomed out so that it
        // fits.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        // The video page plays in the page itself.
        webView.setWebChromeClient(new WebChromeClient());
        // Links open in this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView that the load was handled here.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including links followed later, when the dialog is
                // already gone.
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }
}
