/*
 * Shows a web page passed in the extras. initViews sets the title, using "" when no title is
 * passed. When the agreement flag is set, it also shows two buttons, labelled from the extras.
 * initData loads "url" only when it is non-empty. Tapping a button finishes the screen with
 * RESULT_OK for agree or RESULT_CANCELED for disagree.
 */
package com.zalrerix.tyw2concept.module.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;

/**
 * Shows the page of the extra "url" (title from "title"). For the user agreement ("isProtocl")
 * it adds agree/disagree buttons ("agree", "disagree" texts); the choice is the activity result,
 * RESULT_OK for agree.
 */
public class WebViewActivity extends BaseActivity {

    public static int requestCode = 30;

    private WebView webView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links opening inside this WebView instead of starting a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        setTitleText(title == null ? "" : title);
        if (getIntent().getBooleanExtra("isProtocl", false)) {
            findViewById(R.id.protocl_bottom_ll).setVisibility(View.VISIBLE);
            TextView agree = findViewById(R.id.protocol_agree);
            TextView disagree = findViewById(R.id.protocl_reject);
            agree.setText(getIntent().getStringExtra("agree"));
            disagree.setText(getIntent().getStringExtra("disagree"));
            agree.setOnClickListener(this);
            disagree.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.protocol_agree:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.protocl_reject:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
