/*
 * Shows the terms and conditions page in a WebView with JavaScript enabled. Both the back arrow
 * and the title text act as the back button. The page is only requested when the network is
 * reported connected, otherwise a toast is shown. The nested client keeps link navigation inside
 * the WebView and toggles a progress bar around those loads.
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

public class GuideLinesActivity extends AppCompatActivity {

private WebView  webView;
private ProgressBar progressBar;
private ImageView backArrow_IV;
private TextView activityName_tv;
private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_guide_lines);
        InitViews();
    }

    private void InitViews() {
        backArrow_IV = findViewById(R.id.backArrow_IV);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.faq_webView);
        activityName_tv = findViewById(R.id.activityName_tv);

        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        activityName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The client is installed before loadUrl, so the first load and every later link tap pass
        // through it.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (CommonUtils.isNetworkConnected(this))
            webView.loadUrl("https://tango.example/pages/terms-conditions.html");
        else
            CommonUtils.showToastMsg(this,getResources().getString(R.string.network_error));


    }


    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // The bar is shown only for link taps inside the page, not for the initial loadUrl.
            // onPageFinished hides it again.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            // Returning true after loading the URL here keeps navigation inside this WebView
            // instead of handing the link to another app.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }

    }

}
