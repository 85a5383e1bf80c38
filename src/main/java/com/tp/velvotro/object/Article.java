/*
 * Holds one article list entry built from a JSON object, with getters and setters over the parsed
 * fields. The constructor copies keys into fields, and both the constructor and getAvatar put a
 * fixed fallback image address in place of an empty thumbnail, so avatar is non-empty unless a
 * setter stores null.
 */
package com.tp.velvotro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {
    String articleId;
    String name, avatar, srtLink, redirect_link;
    String intro;
    String publishTime;
    @SuppressWarnings("unused")
    public Article(JSONObject obj) {
        try {
            // optString gives "" for a missing key, so articleId, name and intro are never null
            // after construction, unlike publishTime, srtLink and redirect_link, which stay null
            // when their keys are absent.
            articleId = obj.optString("articleId");
            name = obj.optString("title");
            intro = obj.optString("introtext");
            if (obj.has("publishTime")) {
                publishTime = obj.getString("publishTime");
            }

            avatar = obj.optString("thumbnail");
            // Since optString already returned "" for a missing key, both conditions lead to the
            // same fallback image.
            if (!obj.has("thumbnail") || avatar.equals("")) {
                avatar= "http://img.velvotro.com/picture/article/2016/0331/resize_ngaynaygiaimagiacmongoisao1.jpg";
            }
            if (obj.has("is_link")) {
                srtLink = obj.getString("is_link");
            }
            if (obj.has("redirect_link")) {
                redirect_link = obj.getString("redirect_link");
            }
        } catch (JSONException e) {
            // A JSONException keeps the fields set so far and leaves the rest at their defaults;
            // the object is still created.
            e.printStackTrace();
        }
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        // Applies the fallback again when a setter stored an empty string; a null stored through
        // setAvatar is returned as is.
        if ("".equals(avatar)){
            avatar = "http://img.velvotro.com/picture/article/2016/0331/resize_ngaynaygiaimagiacmongoisao1.jpg";
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSrtLink() {
        return srtLink;
    }

    public void setSrtLink(String srtLink) {
        this.srtLink = srtLink;
    }

    public String getRedirect_link() {
        return redirect_link;
    }

    public void setRedirect_link(String redirect_link) {
        this.redirect_link = redirect_link;
    }
}
