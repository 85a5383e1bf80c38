package com.tp.velvotro.object;

// An item of the side menu: title and drawable resource id of its icon
public class NavDrawerItem {
    String title;
    int image;

    /**
     * Both fields are set only here; the class has no setters.
     */
    public NavDrawerItem(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
