/*
 * A recycler item with an id and a title from JSON; a missing value becomes "".
 */
package com.tp.velvotro.object;

import org.json.JSONObject;

public class EventRecycler {
    String id, title;

    public EventRecycler(JSONObject obj) {
        id = obj.optString("id");
        title = obj.optString("title");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
