/*
 * Holds the full detail of one article parsed from JSON, plus a numeric record id that only setId
 * assigns. Each key is read only when present, so absent keys leave fields null, and a nested list
 * of sections is built only when display_type is "2". getBody and getPicture replace null values,
 * and for the picture empty ones too, with defaults and store them back into the fields.
 */
package com.tp.velvotro.object;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleInfo {
    /**
     * Not read from JSON; it stays 0 until setId is called.
     */
    int idRecord;
    String articleId, title;
    String introText, time;
    String body, picture, url;
    String catId;
    String alias, cmtCout;
    String zipLink;
    String commentUrl;

    /**
     * deBai, phuongPhap and chiTiet hold the JSON keys question, method and detail.
     */
    String deBai;
    String phuongPhap;
    String chiTiet;

    String display_type;
    /**
     * Stays null unless the constructor finds sub_articles together with display_type "2", so
     * callers of getSections must allow for null.
     */
    ArrayList<Section> mSections;


    /**
     * All fields start null or 0, so an object made this way is filled only through setters.
     */
    public ArticleInfo() {

    }

    public ArticleInfo(JSONObject obj) {
        try {
            // Checking has before getString means a missing key leaves its field null instead of
            // throwing and ending the parse.
            if (obj.has("articleId")) {
                articleId = obj.getString("articleId");
            }
            if (obj.has("title")) {
                title = obj.getString("title");
            }
            if (obj.has("introtext")) {
                introText = obj.getString("introtext");
            }
            if (obj.has("publishTime")) {
                time = obj.getString("publishTime");
            }
            if (obj.has("content")) {
                body = obj.getString("content");
            }
            if (obj.has("picture")) {
                picture = obj.getString("picture");
            }
            if (obj.has("thumbnail")) {
                // The thumbnail key goes into url, not picture; picture comes only from its own
                // picture key.
                url = obj.getString("thumbnail");
            }
            if (obj.has("catId")) {
                catId = obj.getString("catId");
            }
            if (obj.has("alias")) {
                alias = obj.getString("alias");
            }
            if (obj.has("cmt_count")) {
                cmtCout = obj.getString("cmt_count");
            }
            if (obj.has("zip_link")) {
                zipLink = obj.getString("zip_link");
            }
            if (obj.has("comment_url")) {
                commentUrl = obj.getString("comment_url");
            }

            if (obj.has("display_type")) {
                display_type = obj.getString("display_type");
            }

            if (obj.has("question")) {
                deBai = obj.getString("question");
            }
            if (obj.has("method")) {
                phuongPhap = obj.getString("method");
            }
            if (obj.has("detail")) {
                chiTiet = obj.getString("detail");
            }


            // display_type is read above, so this block must come after it; the null check keeps a
            // missing display_type from reaching equalsIgnoreCase, and any other value skips the
            // sections.
            if (obj.has("sub_articles") && display_type!=null && display_type.equalsIgnoreCase("2")) {
                mSections = new ArrayList<Section>();
                JSONArray jpages = obj.getJSONArray("sub_articles");
                // Sections keep array order and are not sorted by their order field; a non-object
                // element makes getJSONObject throw, which ends the loop.
                for (int i = 0; i < jpages.length(); i++) {
                    JSONObject page = jpages.getJSONObject(i);
                    mSections.add(new Section(page));
                }
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at the failing key; earlier fields are kept and
            // mSections may hold only the sections added before it.
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
    }

    /**
     * One sub-article of a display_type "2" article; title, content and order_in_article are all
     * required, read in that order, so a missing title leaves content null and order 0.
     */
    public static class Section{
        String title;
        String content;
        int order;

        public Section(JSONObject obj){
            try {
                title = obj.getString("title");
                content = obj.getString("content");
                // Read last, so if it is missing or not numeric, title and content are still set
                // and order stays 0.
                order = obj.getInt("order_in_article");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * Returns idRecord, which is 0 unless setId was called.
     */
    public int getId() {
        return idRecord;
    }

    public void setId(int id) {
        this.idRecord = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    public String getBody() {
        // Stores "" into the field on first read of a null body, so later calls return "" until
        // setBody(null).
        if (body == null){
            body = "";
        }
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPicture() {
        // Stores the fixed fallback image into the field when picture is null or empty, so this
        // getter never returns null or an empty string.
        if (picture == null || picture.isEmpty()){
            picture= "http://img.velvotro.com/picture/article/2016/0331/resize_ngaynaygiaimagiacmongoisao1.jpg";
        }
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCmtCout() {
        return cmtCout;
    }

    public void setCmtCout(String cmtCout) {
        this.cmtCout = cmtCout;
    }

    public String getZipLink() {
        return zipLink;
    }

    public void setZipLink(String zipLink) {
        this.zipLink = zipLink;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getDeBai() {
        return deBai;
    }

    public void setDeBai(String deBai) {
        this.deBai = deBai;
    }

    public String getPhuongPhap() {
        return phuongPhap;
    }

    public void setPhuongPhap(String phuongPhap) {
        this.phuongPhap = phuongPhap;
    }

    public String getChiTiet() {
        return chiTiet;
    }

    public void setChiTiet(String chiTiet) {
        this.chiTiet = chiTiet;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller change this object.
     */
    public ArrayList<Section> getSections(){
        return mSections;
    }
}
