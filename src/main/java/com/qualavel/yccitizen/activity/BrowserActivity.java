/*
 * Shows a web page in a WebView, loading the url extra with JavaScript enabled while the progress
 * bar tracks loading. A title extra, when given, fixes the screen title; otherwise the title shows
 * a loading text until the page finishes and then takes the page's own title.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualavel.yccitizen.R;

public class BrowserActivity extends CommonActivity implements android.view.View.OnClickListener {

    private WebView browser;
    private ProgressBar progress;
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_find_about);
        // initView must run before the WebChromeClient is set, because the progress callback
        // writes to the bar.
        initView();
        initEvent();

        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (title != null) setActivityTitle(title);

        browser = (WebView) this.findViewById(R.id.browser);
        // 设置页面加载进度
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // At 100 the bar resets to 0, so it looks empty between loads.
                if (newProgress == 100) {
                    if (title == null) setActivityTitle(browser.getTitle());
                    progress.setProgress(0);
                } else if (title == null) BrowserActivity.this.setActivityTitle(getResources().getString(R.string.action_loading));
            }
        });
        // 启用浏览器的js
        browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl(url);
    }

    private void initEvent() {

    }

    private void initView() {
        progress = (ProgressBar) this.findViewById(R.id.progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.action_back:
                finish();
                break;
        }
    }
}
