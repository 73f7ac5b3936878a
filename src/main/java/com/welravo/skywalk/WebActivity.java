/*
 * Shows a web page in a WebView, loading the URL passed in the "url" extra under an action-bar
 * title taken from the "title" extra. A progress dialog appears while each page loads. The Up
 * arrow closes the screen.
 */
package com.welravo.skywalk;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

public class WebActivity extends AppCompatActivity {

    String url;
    DialogModel dialogModel;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        url = getIntent().getStringExtra("url");

        // The title extra goes through FontMaker's MSMedium before it is set.
        getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium(getIntent().getStringExtra("title")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webUrlCallback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the Up arrow enabled in onCreate; finishing returns to the calling screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Always call the superclass so it can handle standard actions
        return super.onOptionsItemSelected(item);
    }

    void webUrlCallback() {

        dialogModel = new DialogModel();
        progressDialog = dialogModel.initDialog(this);

        WebView webView = findViewById(R.id.webview);
        // onPageStarted runs for every navigation, redirects included, and shows the dialog each
        // time; onPageFinished dismisses it only if it is still showing.
        webView.setWebViewClient(new WebClients() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
        // JavaScript is enabled so the reset, contact and policy pages can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);

    }

    class WebClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the default WebViewClient, which returns false, so links keep loading
            // inside this WebView.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
