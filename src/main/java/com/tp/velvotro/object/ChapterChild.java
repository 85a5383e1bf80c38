/*
 * Builds one child entry of a chapter list from JSON that can arrive in several shapes, taking the
 * first present key in a fixed order for the title and the ids. The link, redirect and intro
 * fields are copied only when present, and the input and whether an intro was found are printed to
 * standard output.
 */
package com.tp.velvotro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterChild {
    String titleChap, idChap, link, redirect_link, idArticle, introText;

    @SuppressWarnings("unused")
    public ChapterChild(JSONObject obj) {
        try {
            System.out.println("chiu chiu chiu: " + obj);
            // Title order is title, then article_label if longer than two characters, else
            // article_title; for example an article_label of "Ab" falls through to article_title,
            // and with neither title nor article_label, titleChap stays null.
            if (obj.has("title")) {
                titleChap = obj.getString("title");
            } else if (obj.has("article_label")) {
                if (obj.getString("article_label").length() > 2) {
                    titleChap = obj.getString("article_label");
                }else {
                    titleChap = obj.optString("article_title", null);
                }
            }
            // Id order is itemId, then event_id, then articleId; the null fallback of optString
            // leaves idChap null when none of the three exist.
            if (obj.has("itemId")) {
                idChap = obj.getString("itemId");
            } else if (obj.has("event_id")) {
                idChap = obj.getString("event_id");
            } else {
                idChap = obj.optString("articleId", null);
            }

            // article_id wins over articleId here, so an object carrying only articleId gets the
            // same value in both idChap and idArticle.
            if (obj.has("article_id")) {
                idArticle = obj.getString("article_id");
            } else if (obj.has("articleId")) {
                idArticle = obj.getString("articleId");
            }
            if (obj.has("is_link")) {
                link = obj.getString("is_link");
            }
            if (obj.has("redirect_link")) {
                redirect_link = obj.getString("redirect_link");
            }
            // introtext is optional and introText stays null without it.
            if (obj.has("introtext")) {
                System.out.println("có in trô");
                introText = obj.getString("introtext");
                System.out.println("in trô trong chiu: " + introText);
            }else {
                System.out.println("Không có in trô");
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at that key, leaving the fields after it null.
            e.printStackTrace();
        }
    }

    public String getTitleChap() {
        return titleChap;
    }

    public void setTitleChap(String titleChap) {
        this.titleChap = titleChap;
    }

    public String getIdChap() {
        return idChap;
    }

    public void setIdChap(String idChap) {
        this.idChap = idChap;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRedirect_link() {
        return redirect_link;
    }

    public void setRedirect_link(String redirect_link) {
        this.redirect_link = redirect_link;
    }

    public String getIdArticle() {
        return idArticle;
    }

    public void setIdArticle(String idArticle) {
        this.idArticle = idArticle;
    }

    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }
}
