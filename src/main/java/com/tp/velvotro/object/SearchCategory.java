/*
 * A search result parsed from JSON. It holds the article id, title, intro, thumbnail, an is_link
 * flag that defaults to "0", and a redirect link that stays null when absent.
 */
package com.tp.velvotro.object;

import org.json.JSONObject;

public class SearchCategory {
    String articleId, titleSearch, introSearch, pictureSearch, is_link, redirect_link;

    public SearchCategory(JSONObject obj) {
        articleId = obj.optString("articleId");
        titleSearch = obj.optString("title");
        introSearch = obj.optString("introtext");
        // Unlike Event, an empty thumbnail stays "" here instead of becoming null.
        pictureSearch = obj.optString("thumbnail");
        is_link = obj.optString("is_link", "0");
        if (obj.has("redirect_link")) {
            redirect_link = obj.optString("redirect_link");
        }
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTitleSearch() {
        return titleSearch;
    }

    public String getIntroSearch() {
        return introSearch;
    }

    public String getPictureSearch() {
        return pictureSearch;
    }

    public String getIs_link() {
        return is_link;
    }

    public String getRedirect_link() {
        return redirect_link;
    }
}
