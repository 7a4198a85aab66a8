/*
 * Shows a web page with a title bar inside a WebView, with a progress bar visible from the start
 * to the end of each page load. The title resource and the address come from pageTitle and
 * pageUrl, which subclasses override to show another page on the same screen. Without a network
 * connection nothing is loaded and only a toast is shown.
 */
package com.welnetia.tangopartner.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;
    private Context context;
    private ProgressBar progressBar;
    private TextView activityName_tv;
    private ImageView backArrow_IV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_privacy_policy);
        InitViews();
    }

    private void InitViews() {
        backArrow_IV = findViewById(R.id.backArrow_IV);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.faq_webView);
        activityName_tv = findViewById(R.id.activityName_tv);
        activityName_tv.setText(pageTitle());

        activityName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The client keeps every link inside this WebView and drives the progress bar.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);

        if (CommonUtils.isNetworkConnected(this)) {
            webView.loadUrl(pageUrl());
        } else {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Overridden by subclasses; the defaults here give the privacy policy page.
     */
    protected int pageTitle() {
        return R.string.home_privacy_policy;
    }

    protected String pageUrl() {
        return "https://app-site.example/privacy-policy/";
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, including links to other sites, loads in this same WebView. Returning
            // true tells the WebView that the app has handled the navigation itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden again when each page finishes, so the bar only shows while a page is loading.
            progressBar.setVisibility(View.GONE);
        }
    }
}
