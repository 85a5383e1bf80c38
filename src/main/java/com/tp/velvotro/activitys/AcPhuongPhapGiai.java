/*
 * Displays the text passed in the "phuong_phap" intent extra in a MathJaxWebView with JavaScript
 * and DOM storage on, over a transparent background. An exit icon closes the screen.
 * DetailViewClient hides the loading bar once a page finishes loading.
 */
package com.tp.velvotro.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tp.velvotro.R;

public class AcPhuongPhapGiai extends Activity {

    ImageView imExit;
    ProgressBar pbLoading;
    MathJaxWebView wvPhuongPhap;
    String phuongPhap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phuong_phap_giai);
        wvPhuongPhap = findViewById(R.id.wv_phuong_phap);
        pbLoading = findViewById(R.id.pb_loading_pp);
        wvPhuongPhap.getSettings().setDefaultFontSize(18);
        wvPhuongPhap.getSettings().setJavaScriptEnabled(true);
        wvPhuongPhap.getSettings().setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even if they are stale, and goes to the
        // network only when nothing is cached.
        wvPhuongPhap.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wvPhuongPhap.getSettings().setAppCacheEnabled(true);
        wvPhuongPhap.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Bundle bundle = getIntent().getExtras();
        // Without extras no text is set and DetailViewClient is not attached, so nothing hides the
        // progress bar.
        if (bundle != null) {
            phuongPhap = bundle.getString("phuong_phap");
            wvPhuongPhap.setWebViewClient(new DetailViewClient());
            wvPhuongPhap.setText(phuongPhap);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Both branches use alpha 0, so the background is fully transparent; only the
                // color bits differ.
                wvPhuongPhap.setBackgroundColor(0x00FFFFFF);
            } else {
                try {
                    wvPhuongPhap.setBackgroundColor(0x00FAFAFA);
                } catch (RuntimeException e) {
                    Log.d("ngoaile", "khong set dc bg cho wv");
                }
            }
        }
        imExit = findViewById(R.id.im_exit_pp);
        imExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class DetailViewClient extends WebViewClient {

        private DetailViewClient() {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On platforms that call this variant, returning true without loading stops every link
            // from navigating.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older string variant instead loads the link in this same view rather than
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden on the first finished page, and no code here shows it again.
            pbLoading.setVisibility(View.GONE);
        }
    }

}
