/*
 * Plain holder for banner data filled only through setters, with no parsing of its own. It carries
 * a main image, link and title, three more numbered image and link pairs, a type and a column
 * count, all null or 0 until set.
 */
package com.tp.velvotro.object;

public class Banner {

    String imgBanner;
    String linkBanner;
    String titleBanner;
    /**
     * Defaults to 0 until setType; no set of allowed values is enforced here.
     */
    private int type;

    /**
     * Each numbered image field pairs with the link field of the same number; the class does not
     * check that both of a pair are set.
     */
    String imgBanner2, imgBanner3, imgBanner4;
    String linkBanner2, linkBanner3, linkBanner4;
    /**
     * Stored as given, with no range check and no link to how many numbered slots hold values.
     */
    private int coutClumnBanner;


    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getImgBanner() {
        return imgBanner;
    }

    public void setImgBanner(String imgBanner) {
        this.imgBanner = imgBanner;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleBanner() {
        return titleBanner;
    }

    public void setTitleBanner(String titleBanner) {
        this.titleBanner = titleBanner;
    }

    public String getLinkBanner2() {
        return linkBanner2;
    }

    public void setLinkBanner2(String linkBanner2) {
        this.linkBanner2 = linkBanner2;
    }

    public String getLinkBanner3() {
        return linkBanner3;
    }

    public void setLinkBanner3(String linkBanner3) {
        this.linkBanner3 = linkBanner3;
    }

    public String getLinkBanner4() {
        return linkBanner4;
    }

    public void setLinkBanner4(String linkBanner4) {
        this.linkBanner4 = linkBanner4;
    }

    public String getImgBanner2() {
        return imgBanner2;
    }

    public void setImgBanner2(String imgBanner2) {
        this.imgBanner2 = imgBanner2;
    }

    public String getImgBanner3() {
        return imgBanner3;
    }

    public void setImgBanner3(String imgBanner3) {
        this.imgBanner3 = imgBanner3;
    }

    public String getImgBanner4() {
        return imgBanner4;
    }

    public void setImgBanner4(String imgBanner4) {
        this.imgBanner4 = imgBanner4;
    }

    public int getCoutClumnBanner() {
        return coutClumnBanner;
    }

    public void setCoutClumnBanner(int coutClumnBanner) {
        this.coutClumnBanner = coutClumnBanner;
    }
}
