/*
 * Holds one DownloadManager in a static field and creates it lazily on first request. onBind
 * returns null, so nothing can bind to this service.
 */
package com.tp.velvotro.download.downloads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's one DownloadManager. */
public class DownloadService extends Service {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            // The application context is used so that the manager, which lives as long as the
            // process, does not keep an activity alive.
            downloadManager = new DownloadManager(context.getApplicationContext());
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
