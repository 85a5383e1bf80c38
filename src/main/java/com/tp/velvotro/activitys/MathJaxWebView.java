/*
 * A WebView that wraps an HTML fragment in a full UTF-8 page. When MathJax.js is present in the
 * assets, the page loads it so that TeX or MathML formulas render. JavaScript is turned on by
 * every constructor, since MathJax runs as script.
 */
package com.tp.velvotro.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

// WebView hien noi dung HTML co cong thuc toan (TeX/MathML) bang MathJax trong assets
public class MathJaxWebView extends WebView {

    private static final String MATHJAX_SCRIPT =
            "<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>";

    public MathJaxWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public MathJaxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public MathJaxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setText(String html) {
        // The asset is checked on every setText, so a build without the MathJax folder still shows
        // plain HTML.
        String script = hasMathJax() ? MATHJAX_SCRIPT : "";
        String page = "<html><head><meta charset=\"utf-8\">" + script + "</head><body>"
                + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
    }

    private boolean hasMathJax() {
        try {
            // Opening the asset is the existence test. The stream is closed right away because
            // only success or failure matters.
            InputStream in = getContext().getAssets().open("MathJax/MathJax.js");
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
