/*
 * Shows a fixed web page in a WebView when a network connection exists, and otherwise shows a
 * toast with the network error string. onCreate inflates the layout and calls InitViews, which
 * binds the views and makes the title text and back arrow go back. It then installs myWebClient
 * and enables JavaScript, both before loading. myWebClient loads tapped links in place, showing
 * the progress bar, and hides the bar whenever a page finishes.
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

public class FAQActivity extends AppCompatActivity {
    private WebView webView;
    private TextView activityName_tv;
    private ImageView backArrow_IV;
    private Context context;
    private ProgressBar progressBar;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_f_a_q);
        InitViews();
    }

    private void InitViews() {
        backArrow_IV = findViewById(R.id.backArrow_IV);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.faq_webView);
        activityName_tv = findViewById(R.id.activityName_tv);
        activityName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Setting the client before loadUrl makes the first page's callbacks go through
        // myWebClient too.
        webView.setWebViewClient(new myWebClient());

        webView.getSettings().setJavaScriptEnabled(true);

        // With no connection nothing loads and no retry follows, so the page stays empty until the
        // activity is opened again.
        if (CommonUtils.isNetworkConnected(this)) webView.loadUrl("https://site.example/#faqs");
        else CommonUtils.showToastMsg(this, this.getResources().getString(R.string.network_error));
    }


    /**
     * Declared as an inner class so its callbacks can use the activity's progressBar.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url in this view and returning true keeps navigation inside the WebView.
            // The bar made visible here is hidden in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }
    }

}
