/*
 * Runs a web sign-in in a WebView and returns its verifier to the calling activity.
 * initializeViews loads the address from the "authentication_url" extra with JavaScript and zoom
 * on. OAuthWebViewClient keeps every navigation inside the WebView. When a page under a fixed
 * callback prefix finishes, it returns the "oauth_verifier" query parameter with RESULT_OK and
 * closes. Back walks the page history first.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentara.ikcareapplication.R;

public class WebsiteActivity extends BaseActivity {

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);

        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoadingDialog.show(R.string.string_loading);
    }

    private void initializeViews() {
        mWebview = (WebView) this.findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.setWebViewClient(new OAuthWebViewClient());
        // The caller must supply the extras with "authentication_url", because getExtras is
        // dereferenced directly.
        mWebview.loadUrl(this.getIntent().getExtras().getString("authentication_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returnValue = false;

        // Back steps through the page history. When there is none, the default key handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            returnValue = true;
        }

        return returnValue || super.onKeyDown(keyCode, event);
    }

    private class OAuthWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL itself keeps every link inside this WebView rather
         * than an outside browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            // Reaching the callback prefix ends the flow. If the address lacks the parameter,
            // getQueryParameter gives null and the result carries null.
            if (url != null && url.startsWith("http://efergy.com/")) {
                String oauthVerifer = Uri.parse(url).getQueryParameter("oauth_verifier");
                Intent intent = new Intent();
                intent.putExtra("oauth_verifier", oauthVerifer);
                // The caller reads "oauth_verifier" from this intent in its activity result.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLeftMenuClick(View view) {
        super.onLeftMenuClick(view);
    }
}
