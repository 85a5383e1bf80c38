/*
 * A notification record filled through setters. Its fields are id, title, content, url, date and
 * status.
 */
package com.tp.velvotro.object;

public class Notifi {
    int id;
    String title, content, url, date;
    // "seen" or "not_seen"
    String status;

    public Notifi() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        // A null url reads as "", so callers can test for an empty string without a null check.
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
