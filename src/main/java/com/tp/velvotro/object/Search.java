/*
 * Holds one search result, parsed from JSON or filled through setters after the empty constructor.
 * The JSON constructor gives the title, title_kd, id, is_link and redirect_link fields an
 * empty-string default when their keys are absent, while _id, typeMon and idMonHoc are set only
 * through setters.
 */
package com.tp.velvotro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class Search {
    /**
     * Never read from JSON; it stays 0 until setID.
     */
    int _id;
    String typeMon, name, nameKoDau, idMonHoc;
    String articleId, is_link, redirect_link;

    @SuppressWarnings("unused")
    public Search(JSONObject obj) {
        try {
            // Each missing key becomes an empty string, so these five fields are non-null after
            // parsing unless an exception stops it early.
            if (obj.has("title")) {
                name = obj.getString("title");
            }else {
                name = "";
            }
            if (obj.has("title_kd")) {
                nameKoDau = obj.getString("title_kd");
            }else {
                nameKoDau="";
            }
            // The JSON id key fills articleId, not _id.
            if (obj.has("id")) {
                articleId = obj.getString("id");
            }else {
                articleId="";
            }
            if (obj.has("is_link")) {
                is_link = obj.getString("is_link");
            }else {
                is_link="";
            }
            if (obj.has("redirect_link")) {
                redirect_link = obj.getString("redirect_link");
            }else redirect_link="";
        } catch (JSONException e) {
            // The fields after the failing key stay null, so the empty-string default holds only
            // for fields read before it.
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field null or 0; values come only from setters.
     */
    public Search() {

    }

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

    public String getIdMonHoc() {
        return idMonHoc;
    }

    public void setIdMonHoc(String idMonHoc) {
        this.idMonHoc = idMonHoc;
    }

    public String getTypeMon() {
        return typeMon;
    }

    public void setTypeMon(String typeMon) {
        this.typeMon = typeMon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameKoDau() {
        return nameKoDau;
    }

    public void setNameKoDau(String nameKoDau) {
        this.nameKoDau = nameKoDau;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getIs_link() {
        return is_link;
    }

    public void setIs_link(String is_link) {
        this.is_link = is_link;
    }

    public String getRedirect_link() {
        return redirect_link;
    }

    public void setRedirect_link(String redirect_link) {
        this.redirect_link = redirect_link;
    }
}
