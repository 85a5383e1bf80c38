/*
 * An event list item parsed from JSON. It keeps the article id, the texts, an optional thumbnail,
 * an is_link flag that defaults to "0", and an optional redirect link.
 */
package com.tp.velvotro.object;

import org.json.JSONObject;

public class Event {
    String articleId, title, introText, avatar, link, redirect_link;

    public Event(JSONObject obj) {
        articleId = obj.optString("articleId");
        title = obj.optString("title");
        introText = obj.optString("introtext");
        avatar = obj.optString("thumbnail");
        // An empty or missing thumbnail becomes null, so a caller needs only a null check before
        // loading an image.
        if (avatar.isEmpty()) {
            avatar = null;
        }
        link = obj.optString("is_link", "0");
        if (obj.has("redirect_link")) {
            // redirect_link stays null unless the key exists.
            redirect_link = obj.optString("redirect_link");
        }
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroText() {
        return introText;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLink() {
        return link;
    }

    public String getRedirect_link() {
        return redirect_link;
    }
}
