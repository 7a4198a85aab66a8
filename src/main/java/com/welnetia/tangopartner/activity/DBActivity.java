/*
 * Shows one page from the app's web site in a WebView with JavaScript turned on, and loads it only
 * when a network connection is present. The nested WebViewClient keeps links that contain the site
 * address inside the WebView and shows the progress bar for them. Any other link is handed to
 * another app through an ACTION_VIEW intent. The bar is hidden whenever a page finishes loading.
 */
package com.welnetia.tangopartner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;

public class DBActivity extends AppCompatActivity {

    private WebView webView;
    private Context context;
    private ProgressBar progressBar;
    private TextView toolbar_title;
    private TextView activityName_tv;
    private ImageView backArrow_IV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = DBActivity.this;
        setContentView(R.layout.activity_db);
        InitViews();
    }

    private void InitViews() {
        backArrow_IV = findViewById(R.id.backArrow_IV);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.db_webView);
        activityName_tv = findViewById(R.id.activityName_tv);

        activityName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBActivity.this.onBackPressed();
            }
        });
        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The client is set before loadUrl, so the first page load already goes through its
        // callbacks.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Without a connection only a toast appears, and the WebView is left empty with no retry.
        if (CommonUtils.isNetworkConnected(this)) {
            webView.loadUrl("https://app-site.example/milongas-and-tango-classes-worldwide");
        } else {
            CommonUtils.showToastMsg(DBActivity.this, getResources().getString(R.string.network_error));
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * contains() matches the site address anywhere in the URL, so an outside link that carries
         * that address in its query string is also treated as local.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.w("WEBVIEW",url);
            if (url.contains("https://app-site.example")) {
                Log.w("WEBVIEW","DO LOCAL");
                progressBar.setVisibility(View.VISIBLE);
                // This is my web site, so do not override; let my WebView load
                // the page
                view.loadUrl(url);
                // The URL was already passed to loadUrl just above, so the page is loaded inside
                // this WebView.
                return false;
            }
           // Otherwise, the link is not for a page on my site, so launch another
            // Activity that handles URLs
           Log.w("WEBVIEW","DO EXTERNAL");
            // External links go to whichever app handles ACTION_VIEW for the parsed URI. Returning
            // true stops the WebView from loading that URL itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This hides the bar that shouldOverrideUrlLoading showed for local links, and it also
            // runs after the initial load.
            progressBar.setVisibility(View.GONE);
        }
    }
}
