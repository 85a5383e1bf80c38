package com.tp.velvotro.download.downloads;

/** View holder of one row of a download list; the download callbacks refresh it through their user tag. */
public abstract class BaseDownloadHolder {

    protected DownloadInfo downloadInfo;

    public BaseDownloadHolder(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public abstract void refresh();
}
