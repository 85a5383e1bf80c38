/*
 * Builds a chapter, and its list of child chapters, from one JSON item. Missing strings become "",
 * and is_link becomes "0".
 */
package com.tp.velvotro.object;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ChapterGroup {
    String itemId, name, link, redirect_link;
    ArrayList<ChapterChild> listChild = new ArrayList<ChapterChild>();

    public ChapterGroup(JSONObject obj) {
        itemId = obj.optString("itemId");
        name = obj.optString("title");
        link = obj.optString("is_link", "0");
        if (obj.has("redirect_link")) {
            // redirect_link stays null when the key is absent, so a caller can tell "no redirect"
            // apart from an empty one.
            redirect_link = obj.optString("redirect_link");
        }
        JSONArray subItems = obj.optJSONArray("subItems");
        if (subItems != null) {
            for (int i = 0; i < subItems.length(); i++) {
                // Entries that are not objects are skipped. For example, subItems [{..}, 5, {..}]
                // yields 2 children.
                JSONObject child = subItems.optJSONObject(i);
                if (child != null) {
                    listChild.add(new ChapterChild(child));
                }
            }
        }
    }

    public ArrayList<ChapterChild> getListChild() {
        return listChild;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getItemId() {
        return itemId;
    }

    public String getRedirect_link() {
        return redirect_link;
    }
}
