/*
 * Holds the state of one download. Its fields are package-private, so code in this package, such
 * as DownloadManager, fills them, while other code reads them through getters. setDownloadUrl is
 * the only setter. The product fields (oderId, purchaseToken, timeOder, typeMonHoc) travel with
 * the download record.
 */
package com.tp.velvotro.download.downloads;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/** One download of the list (a subject zip, type "1", or a single article, type "2"), kept in DownloadManager's table. */
public class DownloadInfo {

    long id;
    /**
     * This is the xUtils request state; it is read together with handler to know whether the
     * download is still running.
     */
    HttpHandler.State state;
    /**
     * transient keeps the live request object out of Java serialization. It is only meaningful
     * while this process runs the download.
     */
    transient HttpHandler<File> handler;
    /**
     * progress and fileLength are read together as a fraction. For example, 512 and 2048 give 25%.
     * A fileLength of 0 means the size is not yet known, and dividing by it must be avoided.
     */
    long progress;
    long fileLength;
    boolean autoResume;
    boolean autoRename;

    String downloadUrl;
    String fileName;
    String introText;
    String lop;
    String fileSavePath;
    String idMon;
    String type;
    String lastZipTime;
    String oderId;
    String purchaseToken;
    String timeOder;
    String typeMonHoc;

    public HttpHandler.State getState() {
        return state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public long getProgress() {
        return progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIntroText() {
        return introText;
    }

    public String getLop() {
        return lop;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getIdMon() {
        return idMon;
    }

    public String getType() {
        return type;
    }

    public String getLastZipTime() {
        return lastZipTime;
    }

    public String getOderId() {
        return oderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getTimeOder() {
        return timeOder;
    }

    public String getTypeMonHoc() {
        return typeMonHoc;
    }
}
