/*
 * Turns download events into row refreshes and, on success, unpacks the downloaded zip. Each event
 * finds the row holder through the WeakReference in the user tag and calls refresh. onSuccess
 * moves the zip to a .tmp file and extracts it on a background thread. It then posts back to the
 * main thread, marks the entry FAILURE and saves it if extraction failed, and refreshes the row.
 */
package com.tp.velvotro.download.downloads;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tp.velvotro.ultils.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Refreshes the row (user tag) on every event; on success unpacks the zip into folderSave + idMon + "/" ("sbt/" first for an sbt article). */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    // Set by DownloadManager.ManagerCallBack before each event is handed over
    DownloadInfo downloadInfo;
    DownloadManager downloadManager;

    public DownloadRequestCallBack() {
    }

    @Override
    public void onStart() {
        refreshHolder(getUserTag());
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshHolder(getUserTag());
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // Taken into final locals so the background thread and the posted runnable use the entry
        // this event belongs to, even if ManagerCallBack sets the fields again.
        final DownloadInfo info = downloadInfo;
        final DownloadManager manager = downloadManager;
        // Without an entry there is nothing to unpack or save, so the row is only refreshed.
        if (info == null) {
            refreshHolder(getUserTag());
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For a single article the zip path is the folder path itself, so move the zip aside first
                File zip = new File(info.getFileSavePath());
                File tmp = new File(info.getFileSavePath() + ".tmp");
                boolean ok = true;
                try {
                    if (!zip.renameTo(tmp)) {
                        throw new IOException("Cannot move " + zip);
                    }
                    // The target folder is folderSave, then "sbt/" only when type is "2" and
                    // typeMonHoc is "sbt", then idMon and a slash; e.g. type "1" and idMon "12"
                    // give folderSave + "12/".
                    unzip(tmp, new File(Constants.folderSave + ("2".equals(info.getType()) && "sbt".equals(info.getTypeMonHoc()) ? "sbt/" : "") + info.getIdMon() + "/"));
                } catch (IOException e) {
                    LogUtils.e(e.getMessage(), e);
                    ok = false;
                }
                // The temporary zip is deleted whether or not extraction worked.
                tmp.delete();
                final boolean unzipped = ok;
                // The state change, the save and the row refresh run on the main looper, not on
                // the extraction thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!unzipped) {
                            // Shown as failed so the row offers "Tiếp tục" (download again)
                            info.state = HttpHandler.State.FAILURE;
                            try {
                                manager.save(info);
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                        }
                        refreshHolder(getUserTag());
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshHolder(getUserTag());
    }

    @Override
    public void onCancelled() {
        refreshHolder(getUserTag());
    }

    static void refreshHolder(Object userTag) {
        // The tag must be a WeakReference to a BaseDownloadHolder; anything else, or a holder
        // already collected, is ignored.
        if (userTag instanceof WeakReference) {
            Object holder = ((WeakReference<?>) userTag).get();
            if (holder instanceof BaseDownloadHolder) {
                ((BaseDownloadHolder) holder).refresh();
            }
        }
    }

    private static void unzip(File zip, File folder) throws IOException {
        // The trailing separator makes the prefix test exact, so a sibling folder whose name
        // starts with the same text does not pass.
        String root = folder.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                // An entry whose name resolves outside the target folder, e.g. "../x", stops
                // extraction with an IOException; files already written stay.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for files whose directory entries are missing from
                // the zip or come later.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
