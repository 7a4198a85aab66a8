/*
 * Shows the terms page in a WebView, loading it only when the network is connected, and shows a
 * toast otherwise. Both the title text and the back arrow leave the screen through onBackPressed.
 * myWebClient keeps followed links inside the WebView and shows the progress bar from a link tap
 * until that page finishes.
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

public class TermsActivity extends AppCompatActivity {
    private TextView activityName_tv;
    private ImageView backArrow_IV;
    private ProgressBar progressBar;
    private Context context;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = TermsActivity.this;
        setContentView(R.layout.activity_terms);
        InitViews();
    }

    private void InitViews() {
        backArrow_IV = findViewById(R.id.backArrow_IV);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.faq_webView);
        activityName_tv = findViewById(R.id.activityName_tv);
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

        webView.setWebViewClient(new myWebClient());
        // JavaScript is enabled so that scripted page content can run.
        webView.getSettings().setJavaScriptEnabled(true);
        if(CommonUtils.isNetworkConnected(TermsActivity.this)){
            String url = "https://app.example/terms-conditions/";
            webView.loadUrl(url);
        }else{
            CommonUtils.showToastMsg(TermsActivity.this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Only link taps pass through shouldOverrideUrlLoading. The first load from InitViews calls
     * loadUrl directly, so the progress bar is not shown for it.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Keeps navigation inside this WebView and shows the progress bar while loading
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            // Returning true tells the WebView this navigation is already handled, since loadUrl
            // above has started it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar after every finished page, including the first one, where it was never
            // shown.
            progressBar.setVisibility(View.GONE);
        }
    }
}
