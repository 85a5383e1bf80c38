/*
 * Shows a post saved to local storage. onCreate sets up the MathJaxWebView with JavaScript and DOM
 * storage on and file access off. docFileOff then builds the path of the saved index.html from the
 * intent extras, reads the file whole, and loads it with the app's asset folder as base URL. If
 * the text does not yet reference that folder, saveStringToHtml first wraps it in a head that
 * configures and loads the bundled MathJax, and writes the result back over the file, so later
 * opens skip the wrapping. DetailViewClient fades the body in and hides the progress bar once the
 * page finishes.
 */
package com.tp.velvotro.activitys;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tp.velvotro.R;
import com.tp.velvotro.ultils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ActivityViewSavedPost extends ActivityBase {

    TextView tvTitle, tvTime, tvIntro;
    MathJaxWebView tvBody;
    ImageView imAvatar, back;
    ProgressBar progressBar;
    String htmlText, fileSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_saved_post);

        tvTitle = findViewById(R.id.tv_title_savepost);
        tvTime = findViewById(R.id.tv_time_save_post);
        tvIntro = findViewById(R.id.tv_intro_save_post);
        tvBody = findViewById(R.id.tv_detail_save_post);
        imAvatar = findViewById(R.id.img_save_post);
        progressBar = findViewById(R.id.pr_view_save_post);
        back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript must be on for the MathJax script added by saveStringToHtml to typeset
        // formulas.
        tvBody.getSettings().setJavaScriptEnabled(true);
        tvBody.getSettings().setAllowFileAccess(false);
        // This plain client is replaced by DetailViewClient in docFileOff once the load has
        // started. If reading fails, this plain client stays.
        tvBody.setWebViewClient(new WebViewClient());
        tvBody.getSettings().setDomStorageEnabled(true);
        tvBody.getSettings().setLoadWithOverviewMode(true);

        // Runs after the settings above so the first load uses them.
        docFileOff();

    }

    /**
     * Queues a DownloadManager request for url, allowed over Wi-Fi or mobile data but not while
     * roaming, with a fixed title, description and file name in the public SampleDownloads folder.
     * The folder under external storage is created first if it is absent. The method returns once
     * the request is enqueued; the transfer runs in the system service.
     */
    public void downloadFile(String url) {
        File direct = new File(Environment
                .getExternalStorageDirectory() + "/SampleDownloads");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Demo")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir("/SampleDownloads", "fileName.jpg");

        mgr.enqueue(request);

    }

    /**
     * Reads the whole file in 1024-char chunks through FileReader, which uses the platform default
     * charset. Each pass appends only the numRead chars actually filled, so a short final chunk
     * adds no stale chars. Throws IOException if the file is missing or unreadable.
     */
    private static String readFileToString(String filePath) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            fileData.append(String.valueOf(buf, 0, numRead));
            buf = new char[1024];
        }
        reader.close();
        return fileData.toString();
    }

    private void docFileOff() {
        try {
            // Example: book_type "sbt" and articleId "123" give Constants.folderSave +
            // "sbt/123/index.html". Any other book_type drops the "sbt/" segment. A missing
            // articleId becomes "null" in the path, so the read fails into the catch below.
            fileSave = Constants.folderSave + ("sbt".equals(getIntent().getStringExtra("book_type")) ? "sbt/" : "")
                    + getIntent().getStringExtra("articleId") + "/index.html";
            htmlText = readFileToString(fileSave);
            // The asset URL marks a file already wrapped with the MathJax head, so each saved file
            // is wrapped and rewritten only once.
            if(!htmlText.contains("file:///android_asset")){
               saveStringToHtml();
            }
                tvBody.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
                tvBody.setWebViewClient(new DetailViewClient());

        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the spinner is hidden and a short toast is shown; nothing is
            // loaded into the body.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Không đọc được bài đã lưu, hãy tải lại bài!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces htmlText with a page whose head configures MathJax and loads MathJax.js from the
     * app assets; the old text becomes the body. MathJax is set to take inline math between $...$
     * or \(...\), show no math menu or messages, and break lines automatically. The queued
     * callback clears the visibility style of an element with id hide_page once typesetting is
     * done. The result then overwrites fileSave. Write errors are only printed, but htmlText
     * already holds the wrapped text, so this load still gets MathJax.
     */
    private void saveStringToHtml() {
        htmlText = "<head>" +
                "<script type=\"text/x-mathjax-config\">MathJax.Hub.Config({\n" +
                "            tex2jax: {\n" +
                "                   inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ]\n" +
                "            },\n" +
                "              showMathMenu: false,\n" +
                "                messageStyle: \"none\",\n" +
                "                     SVG: {\n" +
                "                          scale: 120,\n" +
                "                          linebreaks: {\n" +
                "                              automatic: true\n" +
                "                          }\n" +
                "                     },\n" +
                "                     \"HTML-CSS\": { imageFont: null, availableFonts: [\"TeX\"]\n" +
                ", linebreaks: { automatic: true } },\n" +
                "                      CommonHTML: { linebreaks: { automatic: true } },\n" +
                "            });MathJax.Hub.Queue(function () {    document.getElementById(\"hide_page\").style.visibility = \"\";   });</script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></head><body>" + htmlText + "</body>";

        File file = new File(fileSave);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset, the same one FileReader uses when
            // readFileToString reads the file back.
            outputStream.write(htmlText.getBytes());
            outputStream.close();
            Log.e(TAG, "File Save : " + file.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the page finishes, plays the hieuung_webview animation on the body, then after 600 ms
     * shows the body and hides the progress bar.
     */
    class DetailViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Animation anim = AnimationUtils.loadAnimation(ActivityViewSavedPost.this, R.anim.hieuung_webview);
            tvBody.startAnimation(anim);
            final int time = 600;

            // The Handler is created on the main thread, where onPageFinished runs, so the
            // visibility changes happen on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvBody.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }, time);
        }

        /**
         * Returning true stops the WebView from following any link, so the saved page stays on
         * screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }

    }


}
