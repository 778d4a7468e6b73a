package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;

public class AboutActivity extends BaseActivity {

    private TextView verSion;
    private TextView tvHttp;
    private WebView webView;
    private RelativeLayout re_copyright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // setToolbarTitle and mResources come from BaseActivity, so super.onCreate must run first.
        super.setToolbarTitle(mResources.getString(R.string.string_about));
        initView();
    }

    private void initView() {
        tvHttp = (TextView) findViewById(R.id.tvHttp);
        verSion = (TextView) findViewById(R.id.verSion);
        webView = (WebView) findViewById(R.id.webview);

        re_copyright = (RelativeLayout) findViewById(R.id.re_copyright);

        setWebView();
        tvHttp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 初始化 显示web
                webView.setVisibility(View.VISIBLE);
                re_copyright.setVisibility(View.GONE);

                mLoadingDialog.show(R.string.string_loading);
                webView.loadUrl("https://www.vendor.example/app/phone/terms-and-conditions.html");
            }
        });

        // 添加版本消息
        verSion.setText(String.format("" + mContext.getString(R.string.string_version), CarehubApplication.getAPPVERSION()));
    }

    private void setWebView() {

        // Returning false leaves the long press unconsumed, so the WebView's default long-press
        // handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        // 设置浏览器的一些属性
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load go to the network, so the terms page is fetched fresh
        // each time the link is tapped.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置自适应屏幕,两者合用
        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);

        // 支持缩放
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);

        // Every link followed inside the page is loaded back into this same WebView; returning
        // true tells the WebView the URL was handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);//加载新的url地址
                return true;//返回true
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingDialog.dismiss();
            }
        });
    }
}
