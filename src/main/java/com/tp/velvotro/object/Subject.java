/*
 * A subject parsed from JSON, tagged with the position of its book type. The no-argument
 * constructor leaves every field null or 0, and only item_id and name can be set afterwards.
 */
package com.tp.velvotro.object;

import org.json.JSONObject;

public class Subject {
    String item_id, name, icon, item_type, str_link, redirect_link;
    // index of the book type ("sgk", "sbt"...) in the list given to ChonMonAdapter
    int xBookType;

    public Subject() {
    }

    public Subject(JSONObject obj, int xBookType) {
        item_id = obj.optString("item_id");
        name = obj.optString("title");
        icon = obj.optString("icon");
        // An empty or missing icon becomes null, so callers test only for null.
        if (icon.isEmpty()) {
            icon = null;
        }
        item_type = obj.optString("item_type");
        // A missing str_link defaults to "0".
        str_link = obj.optString("str_link", "0");
        if (obj.has("redirect_link")) {
            // redirect_link stays null unless the key exists in the item.
            redirect_link = obj.optString("redirect_link");
        }
        // The index is stored as given by the caller; the constructor does not check it.
        this.xBookType = xBookType;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getStr_link() {
        return str_link;
    }

    public String getRedirect_link() {
        return redirect_link;
    }

    public int getxBookType() {
        return xBookType;
    }
}
