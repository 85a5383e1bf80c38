/*
 * Loads the URL passed in the intent into a WebView with JavaScript on and the page scaled to fit
 * the screen width.
 */
package com.tp.velvotro.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tp.velvotro.R;

// Trinh duyet trong app cho link "url", tieu de "title"
public class SachBaiTapAc extends ActivityBase {
    WebView wvSachBaiTap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sachbaitap_activity);
        setTitle(getIntent().getStringExtra("title"));
        wvSachBaiTap = findViewById(R.id.wv_sachbaitap);
        wvSachBaiTap.getSettings().setJavaScriptEnabled(true);
        wvSachBaiTap.getSettings().setUseWideViewPort(true);
        wvSachBaiTap.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        wvSachBaiTap.setWebViewClient(new WebViewClient());
        wvSachBaiTap.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is nothing to go
        // back to.
        if (wvSachBaiTap.canGoBack()) {
            wvSachBaiTap.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
