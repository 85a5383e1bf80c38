/*
 * Keeps the list of downloads in memory and mirrors each entry as one row of a SQLite table, so
 * the constructor can rebuild the list in id order on start-up. addNewDownload and resumeDownload
 * go through start, which hands the URL to xUtils HttpUtils and wraps the caller's callback in a
 * ManagerCallBack. That wrapper writes state and progress back into the shared DownloadInfo and
 * the table before passing each event on. stopDownload and removeDownload cancel the running
 * handler, then rewrite or delete the row.
 */
package com.tp.velvotro.download.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tp.velvotro.ultils.DbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The list of downloads, kept in the "velvotro_download" database so it survives a restart. */
public class DownloadManager {

    private static final String DATABASE_NAME = "velvotro_download";
    private static final String TABLE = "download_info";
    /**
     * The constructor reads the cursor by index, so this order must stay fixed: position 0 is id,
     * 1 is state, and so on through 17, type_mon_hoc.
     */
    private static final String[] COLUMNS = {"id", "state", "progress", "file_length", "auto_resume", "auto_rename",
            "download_url", "file_name", "intro_text", "lop", "file_save_path", "id_mon", "type", "last_zip_time",
            "oder_id", "purchase_token", "time_oder", "type_mon_hoc"};

    /**
     * Holds the same DownloadInfo objects the callbacks update, so anything reading from this list
     * sees new progress without reloading.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    private final DownloadDb db;

    public DownloadManager(Context context) {
        db = new DownloadDb(context);
        Cursor cursor = null;
        try {
            // Sorting by id restores the order in which downloads were first saved, since ids come
            // from the autoincrement key.
            cursor = db.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.id = cursor.getLong(0);
                // valueOf expects the enum name written by save; any other text in the column
                // throws and ends loading.
                info.state = HttpHandler.State.valueOf(cursor.getString(1));
                // A download that was running when the app stopped is now stopped
                if (info.state != HttpHandler.State.SUCCESS && info.state != HttpHandler.State.FAILURE) {
                    info.state = HttpHandler.State.CANCELLED;
                }
                info.progress = cursor.getLong(2);
                info.fileLength = cursor.getLong(3);
                // Booleans are stored as 1 or 0, so any non-zero value reads as true.
                info.autoResume = cursor.getInt(4) != 0;
                info.autoRename = cursor.getInt(5) != 0;
                info.downloadUrl = cursor.getString(6);
                info.fileName = cursor.getString(7);
                info.introText = cursor.getString(8);
                info.lop = cursor.getString(9);
                info.fileSavePath = cursor.getString(10);
                info.idMon = cursor.getString(11);
                info.type = cursor.getString(12);
                info.lastZipTime = cursor.getString(13);
                info.oderId = cursor.getString(14);
                info.purchaseToken = cursor.getString(15);
                info.timeOder = cursor.getString(16);
                info.typeMonHoc = cursor.getString(17);
                downloadInfoList.add(info);
            }
        } finally {
            DbUtils.closeCursor(cursor);
        }
    }

    public void addNewDownload(String url, String fileName, String introText, String lop, String fileSavePath,
                               String idMon, String type, String lastZipTime, String oderId, String purchaseToken,
                               String timeOder, String typeMonHoc, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback) throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = url;
        info.fileName = fileName;
        info.introText = introText;
        info.lop = lop;
        info.fileSavePath = fileSavePath;
        info.idMon = idMon;
        info.type = type;
        info.lastZipTime = lastZipTime;
        info.oderId = oderId;
        info.purchaseToken = purchaseToken;
        info.timeOder = timeOder;
        info.typeMonHoc = typeMonHoc;
        info.autoResume = autoResume;
        info.autoRename = autoRename;
        // start saves the entry, giving it its id, before the entry joins the list; if that save
        // throws, the caller gets the DbException and the entry is not added.
        start(info, callback);
        downloadInfoList.add(info);
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        // index must be between 0 and getDownloadInfoListCount() - 1, or the list throws
        // IndexOutOfBoundsException.
        return downloadInfoList.get(index);
    }

    // Live list, not a copy: the adapters reverse it in place and then show getDownloadInfo(position), which must follow their reversed list
    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        // In this class handler is assigned only in start, so an entry loaded at start-up and
        // never resumed may have none to cancel.
        if (downloadInfo.handler != null) {
            downloadInfo.handler.cancel();
        }
        // The entry leaves the list before its row is deleted; if the delete fails, it is gone
        // from memory but its row loads again on the next start.
        downloadInfoList.remove(downloadInfo);
        try {
            db.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(downloadInfo.id)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        if (downloadInfo.handler != null) {
            downloadInfo.handler.cancel();
        }
        // Set to CANCELLED here as well as by the cancelled callback, so the saved state is right
        // even when there was no handler to cancel.
        downloadInfo.state = HttpHandler.State.CANCELLED;
        save(downloadInfo);
    }

    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        // With autoResume on, HttpUtils continues from the bytes already in the file rather than
        // starting over.
        downloadInfo.autoResume = true;
        start(downloadInfo, callback);
    }

    private void start(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        // Each start creates a new HttpHandler. The ManagerCallBack wrapper makes sure the entry
        // is updated before the caller's callback hears of any event.
        info.handler = new HttpUtils().download(info.downloadUrl, info.fileSavePath, info.autoResume, info.autoRename,
                new ManagerCallBack(info, callback));
        // Copies the handler's state right after it is created; save then gives a new entry its id
        // or rewrites an existing row.
        info.state = info.handler.getState();
        save(info);
    }

    void save(DownloadInfo info) throws DbException {
        ContentValues values = new ContentValues();
        values.put("state", info.state.name());
        values.put("progress", info.progress);
        values.put("file_length", info.fileLength);
        values.put("auto_resume", info.autoResume ? 1 : 0);
        values.put("auto_rename", info.autoRename ? 1 : 0);
        values.put("download_url", info.downloadUrl);
        values.put("file_name", info.fileName);
        values.put("intro_text", info.introText);
        values.put("lop", info.lop);
        values.put("file_save_path", info.fileSavePath);
        values.put("id_mon", info.idMon);
        values.put("type", info.type);
        values.put("last_zip_time", info.lastZipTime);
        values.put("oder_id", info.oderId);
        values.put("purchase_token", info.purchaseToken);
        values.put("time_oder", info.timeOder);
        values.put("type_mon_hoc", info.typeMonHoc);
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            // id 0 marks an entry that has never been written; insertOrThrow returns the new
            // autoincrement id, which is kept so later saves update that row.
            if (info.id == 0) {
                info.id = database.insertOrThrow(TABLE, null, values);
            } else {
                // A removed download has no row any more and stays removed
                database.update(TABLE, values, "id = ?", new String[]{String.valueOf(info.id)});
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Keeps its DownloadInfo current and hands every event on to the base callback. */
    public class ManagerCallBack extends RequestCallBack<File> {

        private final DownloadInfo downloadInfo;
        /**
         * May be null, in which case passOn refreshes the row itself; setBaseCallBack can swap it
         * while the download runs.
         */
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public void onStart() {
            // Every event first records its state on the DownloadInfo and, except onLoading,
            // writes it to the table; only then is the event passed on, so the screen refreshes
            // with the new state.
            update(HttpHandler.State.STARTED, true);
            if (passOn()) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress changes only in memory here and is not saved on each tick, so after a
            // restart progress reads as of the last saved event.
            downloadInfo.fileLength = total;
            downloadInfo.progress = current;
            update(HttpHandler.State.LOADING, false);
            if (passOn()) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            update(HttpHandler.State.SUCCESS, true);
            if (passOn()) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            update(HttpHandler.State.FAILURE, true);
            if (passOn()) {
                baseCallBack.onFailure(error, msg);
            }
        }

        @Override
        public void onCancelled() {
            update(HttpHandler.State.CANCELLED, true);
            if (passOn()) {
                baseCallBack.onCancelled();
            }
        }

        private void update(HttpHandler.State state, boolean saveNow) {
            downloadInfo.state = state;
            if (saveNow) {
                try {
                    save(downloadInfo);
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }
        }

        /** Readies the base callback (user tag, DownloadInfo); without one, refreshes the row here. */
        private boolean passOn() {
            // With no base callback there is nobody to forward to, so the row in the user tag is
            // refreshed here and false stops the forwarding call.
            if (baseCallBack == null) {
                DownloadRequestCallBack.refreshHolder(getUserTag());
                return false;
            }
            // Copied on every event, so the base callback always sees this wrapper's current user
            // tag.
            baseCallBack.setUserTag(getUserTag());
            // Gives DownloadRequestCallBack the entry and manager it needs after a successful
            // download to mark a failed unzip and save it.
            if (baseCallBack instanceof DownloadRequestCallBack) {
                ((DownloadRequestCallBack) baseCallBack).downloadInfo = downloadInfo;
                ((DownloadRequestCallBack) baseCallBack).downloadManager = DownloadManager.this;
            }
            return true;
        }
    }

    private static class DownloadDb extends SQLiteOpenHelper {

        DownloadDb(Context context) {
            // onCreate runs only when the database file does not exist yet; with version 1 and an
            // empty onUpgrade, an installed table keeps the columns it was created with.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // Column names and types here must match COLUMNS and the keys used in save.
            database.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, state TEXT, "
                    + "progress INTEGER, file_length INTEGER, auto_resume INTEGER, auto_rename INTEGER, "
                    + "download_url TEXT, file_name TEXT, intro_text TEXT, lop TEXT, file_save_path TEXT, id_mon TEXT, "
                    + "type TEXT, last_zip_time TEXT, oder_id TEXT, purchase_token TEXT, time_oder TEXT, type_mon_hoc TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }
}
