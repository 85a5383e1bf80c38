/*
 * A class choice read from JSON. A missing title or tag_id becomes "" through optString.
 */
package com.tp.velvotro.object;

import org.json.JSONObject;

public class ClassChange {
    String title, tagId;

    // an item of list_class: {title: "Lớp 10", tag_id: "10"}
    public ClassChange(JSONObject obj) {
        title = obj.optString("title");
        tagId = obj.optString("tag_id");
    }

    public String getTitle() {
        return title;
    }

    public String getTagId() {
        return tagId;
    }
}
