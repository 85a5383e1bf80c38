// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, only download(...). It really downloads: an HTTP GET
// (HttpURLConnection) into the target file on one background thread (downloads run one after another), resuming
// a partial file when autoResume (Range header, appended). The callback hears onStart, onLoading, then onSuccess
// or onFailure on the main thread; HttpHandler.cancel() stops it and reports onCancelled.
// autoRename (renaming to the server's file name) is ignored: the file is always the given target.
package com.lidroid.xutils.http;

import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs each download on the single-thread executor, so a second download waits until the first
 * ends. When resuming, transfer asks for the bytes past the file's current length. It appends only
 * if the server answers 206, and otherwise rewrites the file from the start. A 416 reply to a
 * resume counts as success, and any other status of 300 or more counts as failure. Progress is
 * reported at most every 200 ms, plus once at the end.
 */
public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                transfer(handler, url, new File(target), autoResume);
            }
        });
        return handler;
    }

    private static void transfer(final HttpHandler<File> handler, String url, final File file, boolean autoResume) {
        final RequestCallBack<File> callBack = handler.getRequestCallBack();
        if (handler.isCancelled()) {
            return;
        }
        handler.report(HttpHandler.State.STARTED, new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            long done = autoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && done > 0) {
                // The partial file is already complete.
                reportSuccess(handler, file);
                return;
            }
            if (code >= 300) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : done + length;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (handler.isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        reportLoading(handler, total, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            reportLoading(handler, total, done);
            reportSuccess(handler, file);
        } catch (final HttpException e) {
            reportFailure(handler, e);
        } catch (final IOException e) {
            reportFailure(handler, new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void reportLoading(HttpHandler<File> handler, final long total, final long current) {
        final RequestCallBack<File> callBack = handler.getRequestCallBack();
        handler.report(HttpHandler.State.LOADING, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static void reportSuccess(HttpHandler<File> handler, final File file) {
        final RequestCallBack<File> callBack = handler.getRequestCallBack();
        handler.report(HttpHandler.State.SUCCESS, new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<File>(file));
            }
        });
    }

    private static void reportFailure(HttpHandler<File> handler, final HttpException error) {
        final RequestCallBack<File> callBack = handler.getRequestCallBack();
        handler.report(HttpHandler.State.FAILURE, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
