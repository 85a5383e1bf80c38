/*
 * Holds one history entry as plain package-private fields: an int id read and written through
 * getID and setID, and the strings name, intro, avatar, picture and articleId with a getter and
 * setter each; nothing is validated, so any field may stay null or 0.
 */
package com.tp.velvotro.object;

public class History {
    int id;
    String name, intro, avatar, articleId;
    String picture;

    public History() {
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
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
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
