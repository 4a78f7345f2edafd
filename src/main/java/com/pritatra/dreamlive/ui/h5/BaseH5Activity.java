package com.pritatra.dreamlive.ui.h5;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Web page screen for "url" under the given "title"; an empty title is replaced by the page's own.
 * Opened from the launch advert ("from_launch"), it opens the main screen when it closes, since
 * nothing lies below it.
 */
@ContentView(R.layout.activity_base_h5)
public class BaseH5Activity extends BaseActivity {
    @ViewInject(R.id.Toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.WebView_H5)
    private WebView webView;

    private boolean fromLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the chrome client below can test it when the page title arrives.
        final String title = getIntent().getStringExtra("title");
        // A missing extra means false, and finish then only closes.
        fromLaunch = getIntent().getBooleanExtra("from_launch", false);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript is on for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    toolbar.setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first, then closes through finish().
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Every way out, toolbar arrow or back, goes through here. The main screen therefore opens
     * from any exit when fromLaunch is set.
     */
    @Override
    public void finish() {
        if (fromLaunch) {
            ActivityNavigator.startMainActivity(this);
        }
        super.finish();
    }
}
