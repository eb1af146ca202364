/*
 * Shows a production guide page in a WebView whose address comes from the server. initData sends a
 * request keyed by the current user's id, and onDataReceived loads the returned URL once the
 * response with the matching tag arrives. Links clicked in the page stay inside the same WebView,
 * and both the back key and the screen's back action step through its history before leaving the
 * screen.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.util.Logutils;

public class ProductionGuideActivity extends BaseActivity {

    private UserData userData;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected <T> void onDataReceived(T result, String tag) {
        super.onDataReceived(result, tag);
        // Only the production-info response is handled; results with other tags fall through
        // untouched, and a null tag would throw from the string switch.
        switch (tag) {
            case "getProductionInfoByTuYa":
                webView.requestFocus();
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);                         //用于设置webview放大
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setBlockNetworkImage(false);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                // The result is cast to String, so a response of any other type throws
                // ClassCastException here.
                String url = (String) result;
                Logutils.debug("url====="+url);
                webView.loadUrl(url);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        LanguageUtil.setLocale(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key event only while the page has history; otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        // webView must already be bound by initViews by the time the response arrives, since
        // onDataReceived uses it directly.
        sendRequest(UserDataApiManager.createGetProductionInfoByTuYaRequest(userData.getUserId()));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_production_guide);
        ButterKnife.bind(this);
        // Overrides navigation so that every link loads into this WebView instead of passing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // true表示此事件在此处被处理，不需要再广播
                return true;
            }
        });
    }

    @Override
    protected void goBack() {
        // Same rule as the back key: walk back through the page history first, and finish the
        // activity only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
