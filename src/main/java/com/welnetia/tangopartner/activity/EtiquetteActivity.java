/*
 * Shows a web page inside a WebView, or a toast with the network error string when the device is
 * offline. onCreate inflates the layout and then InitViews wires both the title text and the back
 * arrow to go back. InitViews also installs myWebClient and enables JavaScript before it starts
 * the load. myWebClient keeps followed links in the same WebView, shows the progress bar when a
 * link is taken and hides it when a page finishes.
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

public class EtiquetteActivity extends AppCompatActivity {

    private WebView webView;
    private TextView activityName_tv;
    private ImageView backArrow_IV;
    private Context context;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_etiquette);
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

        // The client is set before loadUrl so that callbacks for the very first load already reach
        // myWebClient.
        webView.setWebViewClient(new EtiquetteActivity.myWebClient());

        webView.getSettings().setJavaScriptEnabled(true);

        // Offline, nothing is loaded and the WebView stays blank, because this activity never
        // retries the load.
        if (CommonUtils.isNetworkConnected(this)) webView.loadUrl(" https://site.example/etiquette/");
        else CommonUtils.showToastMsg(this, this.getResources().getString(R.string.network_error));
    }

    /**
     * An inner (non-static) class, so it can reach the activity's progressBar field.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bar shown here is hidden again in onPageFinished. Returning true after loading
            // the url in the same view keeps the link inside this WebView rather than letting the
            // system open it elsewhere.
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
